/*
 * Adapts the DSP ad's fullscreen callbacks to the mediation adapter listener. Load, show and click
 * successes carry DortanexAdapter.mapMediationInfo, failures are turned into errors by
 * DortanexAdapter.mapError, and close is forwarded with no arguments. DortanexRewardedListener
 * extends this class with the reward events.
 */
package dortanex.tech.adapters.dortanex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.UnfiledFullscreenAdListener;
import dortanex.tech.unfiled.UnfiledAdapterListener;

/**
 * Passes the DSP ad's events on to the adapter listener, with errors mapped to AdException codes
 * and the Dortanex mediation info.
 */
public class DortanexInterstitialListener implements UnfiledFullscreenAdListener {

    @NonNull
    final UnfiledAdapterListener listener;

    public DortanexInterstitialListener(@NonNull UnfiledAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        listener.onClicked(DortanexAdapter.mapMediationInfo());
    }

    @Override
    public void onAdClosed() {
        listener.onAdClosed();
    }

    @Override
    public void onAdLoadFailed(@NonNull Throwable throwable, @Nullable RequestInfo requestInfo) {
        listener.onAdLoadFailed(DortanexAdapter.mapError(throwable, requestInfo));
    }

    @Override
    public void onAdLoaded() {
        listener.onAdLoaded(DortanexAdapter.mapMediationInfo());
    }

    @Override
    public void onAdShowFailed(@Nullable Throwable throwable) {
        // When the show failure has no cause, mapError gets a new plain Exception instead; it
        // always gets a null RequestInfo here.
        listener.onAdShowFailed(DortanexAdapter.mapError(throwable == null ? new Exception() : throwable, null));
    }

    @Override
    public void onAdShown() {
        listener.onAdShown(DortanexAdapter.mapMediationInfo());
    }
}
