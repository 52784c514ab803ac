/*
 * Loads and plays a fullscreen video ad by putting a bundled HTML player page in the inherited
 * WebView and talking to that page through a JavaScript bridge. load() reads the player page from
 * the app assets once, caches it, then hands off to the base class. The loadMarkup override puts
 * the cached page in the WebView. The page then pulls the ad markup through getAdMarkup and
 * reports load, error, progress and completion back. Bridge calls move listener calls onto the UI
 * thread and signal the activities through EventBus events tagged with this ad's uuid.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.FullscreenAdActivity;
import dortanex.tech.dsp.presentation.activities.VideoAdActivity;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.UnfiledVideoCallbacks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UnfiledVideoAd extends UnfiledBaseFullscreenAd<UnfiledVideoCallbacks> {

    /**
     * One bridge object per ad; its methods read and change this ad's inherited state.
     */
    private final JsInterface jsInterface;

    /**
     * Player page text, read on the first load and kept; it stays null after a failed read, so the
     * next load tries again.
     */
    private String template;

    public UnfiledVideoAd(String publisherID, String unitID) {
        super(publisherID, unitID);
        jsInterface = new JsInterface();
        // A no-op listener, so callbacks is non-null until the caller sets its own.
        setCallbacks(new DummyVideoAdCallbacks());
    }

    /**
     * Returns the asset's lines joined with no line breaks, since readLine strips them, or null on
     * any IOException, which load() turns into a load failure.
     */
    private String loadTemplate(Activity activity) {
        try (InputStream inputStream = activity.getAssets().open("player.html")) {
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_ad;
    }

    @Override
    protected void installWebView() {
        super.installWebView();
        webView.setWebChromeClient(new WebChromeClientCustomPoster());
        // The page script reaches JsInterface under the name DortanexSDK, so this name and the
        // template must match.
        webView.addJavascriptInterface(jsInterface, "DortanexSDK");
    }

    @Override
    protected Intent getIntent(Activity activity) {
        return null;
    }

    @Override
    public void load(Activity activity) {
        // A load while one is running or while the ad is on screen is dropped without any
        // callback.
        if (isLoading || isShowing) {
            return;
        }
        // An already loaded ad reports onLoaded again instead of fetching anew.
        if (isLoaded()) {
            callbacks.onLoaded();
            return;
        }
        if (template == null) {
            template = loadTemplate(activity);
        }
        if (template == null) {
            callbacks.onLoadFailed("Failed to load video player template.", getRequestInfo());
            return;
        }
        super.load(activity);
    }

    @Override
    protected void loadMarkup(WebView webView, AdResponse adResponse) {
        // The response is not used here, because the page fetches the markup itself through
        // getAdMarkup; the https base URL gives the page a network origin.
        webView.loadDataWithBaseURL("https://adhost.example/ad", template, "text/html", null, null);
    }

    @Override
    protected int getType() {
        return 2;
    }

    @Subscribe
    public void onFinishEvent(VideoAdActivity.FinishEvent finishEvent) {
        // Every FinishEvent reaches every subscribed ad, so only the one whose uuid matches clears
        // its showing state and markup.
        if (finishEvent.id.equals(uuid)) {
            isShowing = false;
            resetAdMarkup();
        }
    }

    /**
     * Left empty: the page's reportLoad call, not the WebView's own load, marks this ad loaded.
     */
    @Override
    protected void onWebViewLoaded() {
    }

    /**
     * Replaces the WebView's default video poster with a small 10x10 bitmap.
     */
    private static class WebChromeClientCustomPoster extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }

    private class JsInterface {
        @JavascriptInterface
        public String getAdMarkup() {
            String adMarkup = UnfiledVideoAd.this.getAdMarkup();
            // The page always gets a string; when there is no markup it gets an empty one.
            return adMarkup == null ? "" : adMarkup;
        }

        @JavascriptInterface
        public void reportLoad() {
            isLoading = false;
            activity.runOnUiThread(() -> callbacks.onLoaded());
        }

        @JavascriptInterface
        public void reportError(String description) {
            // Errors while the ad is on screen are ignored, so playback errors never come out as
            // load failures.
            if (isShowing) {
                return;
            }
            isLoading = false;
            resetAdMarkup();
            activity.runOnUiThread(() -> callbacks.onLoadFailed("Video playback error. " + description, getRequestInfo()));
            // Carries this ad's uuid so subscribers can tell which ad failed.
            EventBus.getDefault().post(new FullscreenAdActivity.FailEvent(uuid));
        }

        @JavascriptInterface
        public void reportComplete() {
            // The event carries this ad's own uuid, so it passes the uuid check in onFinishEvent.
            EventBus.getDefault().post(new VideoAdActivity.FinishEvent(uuid));
            resetAdMarkup();
            activity.runOnUiThread(() -> callbacks.onFinished());
        }

        @JavascriptInterface
        public void reportProgress(float progress, float duration) {
            // Rounded remaining time, e.g. duration 30.0 and progress 12.4 give 17.6, posted as
            // 18; progress 30.2 gives -0.2, posted as 0.
            int seconds = Math.round(duration - progress);
            activity.runOnUiThread(() -> EventBus.getDefault().post(new VideoAdActivity.ProgressEvent(uuid, seconds)));
        }
    }

    /**
     * No-op listener installed by the constructor; every method ignores its call.
     */
    protected static class DummyVideoAdCallbacks implements UnfiledVideoCallbacks {

        @Override
        public void onClosed() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onLoaded() {
        }

        @Override
        public void onLoadFailed(String reason, RequestInfo requestInfo) {
        }

        @Override
        public void onClicked() {
        }

        @Override
        public void onShown() {
        }
    }
}
