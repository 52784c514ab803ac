/*
 * Interstitial ad that fetches its creatives over HTTP, keeps the loaded WebViews per slot and
 * shows them in InterstitialAdActivity. A random uuid per instance, passed to the activity as the
 * ID extra, ties EventBus traffic to this ad; created, view, click and close events are handled
 * only when their id matches. The order is fetchAd, then showAd, which does nothing unless
 * canShowAd allows it. The created event then hands the loaded pages to the screen, and the close
 * event destroys the ad.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import dortanex.tech.dsp.unfiled.AdRequest;
import dortanex.tech.dsp.unfiled.AdResponse;

import java.util.HashMap;
import java.util.UUID;

import okhttp3.Request;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.AdEvent;
import dortanex.tech.dsp.presentation.activities.AdPageState;
import dortanex.tech.dsp.presentation.activities.CloseEvent;
import dortanex.tech.dsp.presentation.activities.CreatedEvent;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.presentation.activities.PageClickEvent;
import dortanex.tech.dsp.unfiled.AdConfig;

public class InterstitialAd extends FullscreenAdBase {
    // Loaded ads by slot index; a null value marks a slot whose load failed.
    @NonNull
    protected final HashMap<Integer, LoadedAd> baraban = new HashMap<>();

    /**
     * Random per instance, so several interstitials can share the default EventBus without
     * reacting to each other's events.
     */
    @NonNull
    private final String uuid = UUID.randomUUID().toString();

    public InterstitialAd(@NonNull AdConfig adConfig, @NonNull Activity activity) {
        super(adConfig, activity);

        // When this ad is already registered, registering again and the log line are skipped.
        if (EventBus.getDefault().isRegistered(this))
            return;

        EventBus.getDefault().register(this);

        Log.i(TAG, "Create new interstitial ad");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_interstitial_ad;
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        baraban.clear();
    }


    @Override
    public void fetchAd(@NonNull Activity activity) {
        // Entry point that builds a request with null as its second argument and uses an
        // InterstitialLoadCallback bound to this ad and activity.
        this.fetchAd(
                activity,
                createAdRequest(activity, null),
                randomRequestID,
                new InterstitialLoadCallback(this, activity));
    }

    public void fetchAd(@NonNull Activity activity, @NonNull AdRequest request, @NonNull String requestId, @NonNull WebViewCallback callback) {
        callback.onLoadStarted(requestId);

        Request req = this.createRequest(activity, request);
        // enqueue sends the call asynchronously, so fetchAd returns at once and results arrive
        // through InterstitialAdResponseCallback.
        httpClient.newCall(req).enqueue(new InterstitialAdResponseCallback(this, callback, requestId, activity));
    }

    @Subscribe
    public void onCloseEvent(CloseEvent event) {
        if (!event.uuid.equals(uuid))
            return;

        // Teardown clears the slots before listeners hear of the close.
        destroyAd();

        onAdClosed();
    }

    @Subscribe
    public void onTrackClickEvent(PageClickEvent event) {
        if (!event.uuid.equals(uuid))
            return;

        trackClick(event.url);
        onTrackAdClicked(event.ad.getRequestID());
        onAdClicked();
    }

    @Subscribe
    public void onCreatedEvent(CreatedEvent event) {
        if (!event.uuid.equals(uuid))
            return;

        HashMap<Integer, AdResponse> ads = new HashMap<>();
        HashMap<Integer, WebView> views = new HashMap<>();
        // Slots that failed hold null and are left out, so the screen gets only complete response
        // and view pairs. Keys keep their slot index, so gaps can remain.
        for (Integer i: baraban.keySet()) {
            LoadedAd loadedAd = baraban.get(i);

            if (loadedAd != null && loadedAd.response != null && loadedAd.webView != null) {
                ads.put(i, loadedAd.response);
                views.put(i, loadedAd.webView);
            }
        }

        EventBus.getDefault().post(new AdPageState(uuid, adConfig, ads, views, this.view));

        onAdShown();
    }

    @Subscribe
    public void onTrackViewEvent(AdEvent event) {
        if (!event.name.equals(uuid))
            return;

        trackView(event.url);
        onTrackAdShown(event.ad.getRequestID());
    }

    @Override
    public void showAd(@NonNull Activity activity) {
        if (!canShowAd())
            return;

        Intent intent = new Intent(activity, InterstitialAdActivity.class);
        intent.putExtra("ID", uuid);
        activity.startActivity(intent);
    }
}
