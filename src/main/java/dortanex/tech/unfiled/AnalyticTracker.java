package dortanex.tech.unfiled;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives the analytics steps of one ad, each with the request ID it belongs to.
 */
public interface AnalyticTracker {

    void onTrackAdClicked(@Nullable String id);

    void onTrackAdLoadFailed(@Nullable String id, @NonNull AdException exception);

    void onTrackAdLoaded(@Nullable String id);

    void onTrackAdShowFailed(@Nullable String id, @NonNull AdException exception);

    void onTrackAdShown(@Nullable String id);

    void onTrackLoadStart(@Nullable String id);
}
