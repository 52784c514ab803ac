/*
 * Forwards ad lifecycle reports from the ad objects to an optional AnalyticTracker, passing
 * request ids through unchanged. When no tracker was given, every event is dropped. Failure events
 * turn the Throwable into an AdException through DortanexAdapter.mapError.
 */
package dortanex.tech.adapters.dortanex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.dsp.unfiled.AnalyticReporter;
import dortanex.tech.unfiled.AnalyticTracker;

public class AnalyticListener implements AnalyticReporter {


    /**
     * Captured once at construction, so a tracker set on the adapter later reaches only listeners
     * created after that.
     */
    @Nullable
    final AnalyticTracker tracker;

    public AnalyticListener(@Nullable AnalyticTracker tracker){
        this.tracker = tracker;
    }

    @Override
    public void onTrackAdClicked(@NonNull String requestId) {
        if (tracker != null) {
            tracker.onTrackAdClicked(requestId);
        }
    }

    @Override
    public void onTrackAdLoadFailed(@NonNull String requestId, @NonNull Throwable error) {
        if (tracker != null) {
            // No request info is passed, so the exception's extra-info map is always empty here.
            tracker.onTrackAdLoadFailed(requestId, DortanexAdapter.mapError(error, null));
        }
    }

    @Override
    public void onTrackAdLoaded(@NonNull String requestId) {
        if (tracker != null) {
            tracker.onTrackAdLoaded(requestId);
        }
    }

    @Override
    public void onTrackAdShowFailed(@NonNull String requestId, @NonNull Throwable error) {
        if (tracker != null) {
            tracker.onTrackAdShowFailed(requestId, DortanexAdapter.mapError(error, null));
        }
    }

    @Override
    public void onTrackAdShown(@NonNull String requestId) {
        if (tracker != null) {
            tracker.onTrackAdShown(requestId);
        }
    }

    @Override
    public void onTrackLoadStart(@NonNull String requestId) {
        if (tracker != null) {
            tracker.onTrackLoadStart(requestId);
        }
    }
}
