/*
 * Keeps each listener callback as one string in arrival order, so tests can compare whole
 * sequences. Load failures also keep the last RequestInfo.
 */
package dortanex.tech.dsp.presentation.ads;

import java.util.ArrayList;
import java.util.List;

import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.RewardedAdListener;

/** Records what a DSP ad tells its listener, as "event" or "event: message". */
class RecordingAdListener implements RewardedAdListener {
    /**
     * Tests read and compare this list directly, so its order is the order of the callbacks.
     */
    final List<String> events = new ArrayList<>();
    /**
     * Only load failures set this; it stays null until the first one and then holds the latest.
     */
    RequestInfo lastRequestInfo;

    @Override public void onAdClicked() { events.add("clicked"); }
    @Override public void onAdClosed() { events.add("closed"); }
    @Override public void onAdLoaded() { events.add("loaded"); }
    @Override public void onAdShown() { events.add("shown"); }
    @Override public void onUserRewarded() { events.add("rewarded"); }
    @Override public void onVideoCompleted() { events.add("completed"); }
    @Override public void onVideoStarted() { events.add("started"); }

    @Override
    public void onAdLoadFailed(Throwable throwable, RequestInfo requestInfo) {
        lastRequestInfo = requestInfo;
        // The "loadFailed: " prefix plus the exception message gives strings such as "loadFailed:
        // No content" that tests match exactly.
        events.add("loadFailed: " + throwable.getMessage());
    }

    @Override
    public void onAdShowFailed(Throwable throwable) {
        events.add("showFailed: " + throwable.getMessage());
    }
}
