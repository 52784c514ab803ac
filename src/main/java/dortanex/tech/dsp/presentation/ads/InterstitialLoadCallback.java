/*
 * Handles the load outcome of an interstitial's first ad. Errors are tracked and passed to the
 * ad's failure handler together with its stored RequestInfo. A ready ad fills slot 0 of baraban,
 * then either completes the load or fetches response.getAdCount() further ads. onRequestFailed
 * stores the RequestInfo that onLoadError later hands on.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.AdResponse;

import dortanex.tech.dsp.unfiled.RequestInfo;

public final class InterstitialLoadCallback implements WebViewCallback {
    final InterstitialAd interstitialAd;
    final Activity activity;

    public InterstitialLoadCallback(InterstitialAd interstitialAd, Activity activity) {
        this.interstitialAd = interstitialAd;
        this.activity = activity;
    }

    @Override
    public void onLoadError(@NonNull String id, @NonNull Throwable error) {
        this.interstitialAd.onTrackAdLoadFailed(id, error);
        // requestInfo holds whatever onRequestFailed last stored. A network failure reaches here
        // without that call, so the value may come from an earlier request.
        FullscreenAdBase adBase = this.interstitialAd;
        adBase.onAdLoadFailed(error, adBase.requestInfo);
    }

    @Override
    public void onLoadReady(@NonNull String parentID, @NonNull AdResponse response, @NonNull WebView webView) {
        // Slot 0 holds the ad of the first response.
        this.interstitialAd.baraban.put(0, new LoadedAd(response, webView));
        this.interstitialAd.onTrackAdLoaded(response.getRequestID());
        if (response.getAdCount() > 0) {
            // Fetch the further ads into slots 1..adCount.
            for (int index = 1; index < response.getAdCount() + 1; index++) {
                String requestId = this.interstitialAd.generateRandomRequestID();
                // With an ad count of 2 this runs for index 1 and index 2. Each request is built
                // from the first response's request ID and sent under a new random ID, with
                // AdLoadAdapter given this callback, the index, that ID and the first response.
                this.interstitialAd.fetchAd(this.activity, this.interstitialAd.createAdRequest(this.activity, response.getRequestID()), requestId, new AdLoadAdapter(this, index, requestId, response));
            }
        } else {
            this.interstitialAd.onAdLoaded();
        }

    }

    @Override
    public void onLoadStarted(@NonNull String id) {
    }

    @Override
    public void onRequestFailed(@NonNull RequestInfo requestInfo) {
        this.interstitialAd.setRequestInfo(requestInfo);
    }
}
