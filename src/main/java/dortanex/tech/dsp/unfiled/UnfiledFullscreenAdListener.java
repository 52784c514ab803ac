package dortanex.tech.dsp.unfiled;

import androidx.annotation.Nullable;

/**
 * Events of a fullscreen DSP ad, delivered on the UI thread.
 */
public interface UnfiledFullscreenAdListener {

    void onAdClicked();

    void onAdClosed();

    void onAdLoadFailed(Throwable throwable, @Nullable RequestInfo requestInfo);

    void onAdLoaded();

    void onAdShowFailed(@Nullable Throwable throwable);

    void onAdShown();
}
