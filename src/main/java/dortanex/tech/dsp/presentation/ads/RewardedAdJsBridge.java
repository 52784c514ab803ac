/*
 * Lets an ad page's JavaScript read the ad response's markup and size, and turns the page's
 * reports into RewardedAd lifecycle calls. Android runs these interface methods on a background
 * thread, so UI-side EventBus events, each keyed by the ad's uuid, are posted through the
 * activity's UI thread. State decides how an error is treated: while showing it is a show failure,
 * otherwise a load failure.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import core.AdState;

import dortanex.tech.dsp.presentation.activities.AdErrorEvent;
import dortanex.tech.dsp.presentation.activities.AdProgressEvent;
import dortanex.tech.dsp.presentation.activities.AdRewardEvent;

import org.greenrobot.eventbus.EventBus;

public final class RewardedAdJsBridge {
    private final Activity activity;
    private final RewardedAd rewardedAd;

    private RewardedAdJsBridge(RewardedAd rewardedAd, Activity activity) {
        this.rewardedAd = rewardedAd;
        this.activity = activity;
    }

    @JavascriptInterface
    public String getAdMarkup() {
        String adMarkup = rewardedAd.adResponse.getAdMarkup();
        // A null markup becomes an empty string, so the script always receives a string.
        return adMarkup == null ? "" : adMarkup;
    }

    @JavascriptInterface
    public int getBannerHeight() {
        return rewardedAd.adResponse.getHeight();
    }

    @JavascriptInterface
    public int getBannerWidth() {
        return rewardedAd.adResponse.getWidth();
    }

    @JavascriptInterface
    public void reportComplete() {
        // Completion and reward reach the ad before the reward event is posted.
        rewardedAd.onVideoCompleted();
        rewardedAd.onUserRewarded();
        activity.runOnUiThread(this::postReward);
    }

    @JavascriptInterface
    public void reportError(String error) {
        // An error during SHOWING is a show failure and also posts an error event; otherwise it
        // counts as a load failure, reported to analytics first.
        if (rewardedAd.getState() == AdState.SHOWING) {
            rewardedAd.onAdShowFailed(error);
            activity.runOnUiThread(this::postShowFailed);
        }
        else {
            rewardedAd.onTrackAdLoadFailed(rewardedAd.adResponse.getAnalyticsId(), error);
            rewardedAd.onAdLoadFailed(error);
        }
    }

    @JavascriptInterface
    public void reportLoad() {
        rewardedAd.onTrackAdLoaded(rewardedAd.adResponse.getAnalyticsId());
        rewardedAd.onAdLoaded();
    }

    @JavascriptInterface
    public void reportProgress(float position, float length) {
        // Playback progress goes to the UI as position and length, unchanged.
        activity.runOnUiThread(() -> postProgress(position, length));
    }

    @JavascriptInterface
    public void reportVideoStarted() {
        rewardedAd.onVideoStarted();
    }

    private void postReward() {
        EventBus.getDefault().post(new AdRewardEvent(rewardedAd.uuid));
    }

    private void postProgress(float current, float length) {
        EventBus.getDefault().post(new AdProgressEvent(rewardedAd.uuid, current, length));
    }

    private void postShowFailed() {
        EventBus.getDefault().post(new AdErrorEvent(rewardedAd.uuid));
    }
}
