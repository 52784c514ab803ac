package dortanex.tech.dsp.unfiled;

import androidx.annotation.NonNull;

/**
 * Receives the analytics steps of a DSP ad, each under its request ID.
 */
public interface AnalyticReporter {

    void onTrackAdClicked(@NonNull String requestId);

    void onTrackAdLoadFailed(@NonNull String requestId, @NonNull Throwable error);

    void onTrackAdLoaded(@NonNull String requestId);

    void onTrackAdShowFailed(@NonNull String requestId, @NonNull Throwable error);

    void onTrackAdShown(@NonNull String requestId);

    void onTrackLoadStart(@NonNull String requestId);
}
