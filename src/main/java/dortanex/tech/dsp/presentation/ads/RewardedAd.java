/*
 * Rewarded ad built on FullscreenAdBase: fetchAd checks the view and the player.html template,
 * then sends an HTTP ad request whose answer goes to AdResponseCallback. showAd starts
 * RewardedAdActivity with this ad's uuid. The activity and the page then report back through
 * EventBus events and the JsInterface, and each subscriber ignores events whose id differs from
 * the uuid. Listener callbacks are moved to the UI thread.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import ee.BaseWebViewClient;
import dortanex.tech.dsp.unfiled.AdResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

import okhttp3.Request;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdOpenEvent;
import dortanex.tech.dsp.presentation.activities.AdClickEvent;
import dortanex.tech.dsp.presentation.activities.RewardedAdActivity;
import dortanex.tech.dsp.presentation.activities.ScreenCreatedEvent;
import dortanex.tech.dsp.presentation.activities.SetViewEvent;
import dortanex.tech.dsp.presentation.activities.TrackClickEvent;
import dortanex.tech.dsp.presentation.activities.UuidEvent;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.RewardedAdListener;

/**
 * This class is used to reflect rewarded ad.
 * Provides base methods to manipulate rewarded ad (fetch, show, handle events).
 */
public class RewardedAd extends FullscreenAdBase implements RewardedAdListener {

    /**
     * Random per instance; it tags the events this ad posts and is compared against each event it
     * receives, since every registered subscriber of an event type sees every event of that type.
     */
    @NonNull
    final String uuid = UUID.randomUUID().toString();
    @Nullable
    AdResponse adResponse = null;
    /**
     * Cached contents of player.html; stays null until a read succeeds.
     */
    @Nullable
    private String template = null;
    @Nullable
    protected JsInterface jsInterface = null;

    public RewardedAd(@NonNull AdConfig adConfig, @NonNull Activity activity) {
        super(adConfig, activity);
        // EventBus throws when one subscriber registers twice, so registration happens only if
        // this object is not yet registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Log.i(TAG, "Create new rewarded ad");
        }
    }

    // Lets other classes reach the base implementation of installWebView
    public static void installBaseWebView(RewardedAd ad, WebView view, BaseWebViewClient client) {
        ad.superInstallWebView(view, client);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        // Clearing the response after base teardown makes the JsInterface getters return an empty
        // string and 0.
        setAdResponse(null);
    }

    @Override
    public void fetchAd(@NonNull Activity activity) {
        final Request request = createRequest(
                activity,
                createAdRequest(activity, null)
        );
        final View view = this.view;
        final String requestId = randomRequestID;
        final String rewardedTemplate = getRewardedTemplate(activity);

        // Each failed check is reported to tracking and to the load-failed callback, and no
        // request is sent.
        if (view == null) {
            this.onTrackAdLoadFailed(requestId, new Exception("view == null"));
            this.onAdLoadFailed(new Exception("view == null"), this.requestInfo);
        } else if (rewardedTemplate == null) {
            this.onTrackAdLoadFailed(requestId, new Exception("template == null"));
            this.onAdLoadFailed(new Exception("template == null"), this.requestInfo);
        } else {
            // installWebView attaches the interface only when this field is set.
            this.jsInterface = new JsInterface(this, activity);
            this.httpClient.newCall(request).enqueue(
                    new AdResponseCallback(
                            this,
                            view,
                            activity,
                            rewardedTemplate
                    )
            );
        }
    }

    @Nullable
    public AdResponse getAdResponse() {
        return this.adResponse;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_rewarded_ad;
    }

    @Override
    public int getAdType() {
        return 3;
    }

    @Override
    public void installWebView(@NonNull WebView webView, BaseWebViewClient adWebViewClient) {
        super.installWebView(webView, adWebViewClient);

        WebSettings webSettings = webView.getSettings();

        // A desktop Chrome user agent replaces the WebView default for every page this ad loads.
        webSettings.setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/73.0.3683.86 Safari/537.36");
        webView.setWebChromeClient(new BlankPosterChromeClient(this));

        // Before fetchAd has created the interface, the page gets no DortanexSDK object.
        if (this.jsInterface != null) {
            webView.addJavascriptInterface(this.jsInterface, "DortanexSDK");
        }
    }

    @Override
    public void onUserRewarded() {
        if (this.listener != null) {
            // The listener is cast to RewardedAdListener, so a listener of another type fails with
            // ClassCastException on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    ((RewardedAdListener) RewardedAd.this.listener).onUserRewarded();
                }
            });
        }
    }

    @Override
    public void onVideoCompleted() {
        if (this.listener != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ((RewardedAdListener) RewardedAd.this.listener).onVideoCompleted();
                }
            });
        }
    }

    @Override
    public void onVideoStarted() {
        if (this.listener != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ((RewardedAdListener) RewardedAd.this.listener).onVideoStarted();
                }
            });
        }
    }

    public void setAdResponse(@Nullable AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    @Subscribe
    public void onCloseEvent(UuidEvent event) {
        if (event.uuid.equals(this.uuid)) {
            this.onAdClosed();
        }
    }

    @Subscribe
    public void onCreatedEvent(ScreenCreatedEvent event) {
        if (event.id.equals(this.uuid)) {
            // The screen for this uuid gets config, response and view through SetViewEvent; view
            // and shown tracking need a response, while onAdShown fires either way.
            EventBus.getDefault().post(new SetViewEvent(
                    this.uuid,
                    this.adConfig,
                    this.adResponse,
                    this.view
            ));

            if (this.adResponse != null) {
                this.trackView(this.adResponse.getTrackerView());
                this.onTrackAdShown(this.adResponse.getRequestID());
            }

            this.onAdShown();
        }
    }

    @Subscribe
    public void onTrackClickEvent(TrackClickEvent event) {
        if (event.id.equals(this.uuid)) {
            // The click URL is tracked, then the click is tracked against the request id of the
            // event's own ad rather than this.adResponse.
            this.trackClick(event.url);
            this.onTrackAdClicked(event.ad.getRequestID());
            this.onAdClicked();
        }
    }

    @Subscribe
    public void onTrackCompanionClickEvent(AdClickEvent event) {
        // Companion clicks and views are only tracked by URL and raise no listener callback.
        if (event.name.equals(this.uuid)) {
            this.trackClick(event.url);
        }
    }

    @Subscribe
    public void onTrackCompanionViewEvent(AdOpenEvent event) {
        if (event.name.equals(this.uuid)) {
            this.trackView(event.url);
        }
    }

    public String getRewardedTemplate(Context context) {
        // Read lazily and cached; after an IOException the field stays null, so the next call
        // tries again.
        if (this.template == null) {
            try (InputStream fileInputStream = context.getAssets().open("player.html");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream))) {
                StringBuilder builder = new StringBuilder();
                while (true) {
                    String readLine = reader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    // readLine drops line breaks and nothing replaces them, so lines "<p>" and "x"
                    // join as "<p>x".
                    builder.append(readLine);
                }
                this.template = builder.toString();
            } catch (IOException ignored) {
                // An unreadable template is reported as null
            }
        }

        return this.template;
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        // Nothing happens when canShowAd is false; otherwise the uuid goes into the ID extra so
        // the activity's events can be matched back to this ad.
        if (this.canShowAd()) {
            final Intent intent = new Intent(
                    activity,
                    RewardedAdActivity.class
            );
            intent.putExtra("ID", this.uuid);
            activity.startActivity(intent);
        }
    }

    /**
     * Calls the base installWebView directly, skipping this class's user agent, chrome client and
     * JavaScript interface.
     */
    private void superInstallWebView(WebView webView, BaseWebViewClient adWebViewClient) {
        super.installWebView(webView, adWebViewClient);
    }
}
