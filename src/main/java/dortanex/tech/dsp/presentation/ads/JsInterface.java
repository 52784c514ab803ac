/*
 * Exposes methods to page JavaScript for one RewardedAd. The getters hand the page its ad markup
 * and banner size, and the report calls relay load, video start, progress, completion and errors
 * back into the ad's callbacks. Progress, completion and show failures are also posted as EventBus
 * events tagged with the ad's uuid, from the activity's UI thread.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import org.greenrobot.eventbus.EventBus;

import dortanex.tech.core.mediation.AdLoadState;

import dortanex.tech.dsp.presentation.activities.AdShowFailEvent;
import dortanex.tech.dsp.presentation.activities.BaseAd;
import dortanex.tech.dsp.presentation.activities.ProgressEvent;

public final class JsInterface {
    final RewardedAd ad;
    private final Activity activity;

    public JsInterface(RewardedAd rewardedAd, Activity activity) {
        this.ad = rewardedAd;
        this.activity = activity;
    }

    private void postShowFailed() {
        EventBus.getDefault().post(new AdShowFailEvent(this.ad.uuid));
    }

    private void postProgress(final float elapsed, final float duration) {
        EventBus.getDefault().post(new ProgressEvent(this.ad.uuid, elapsed, duration));
    }

    private void postCompleted() {
        EventBus.getDefault().post(new BaseAd(this.ad.uuid));
    }

    @JavascriptInterface
    public String getAdMarkup() {
        // Falls back to an empty string when there is no response or its markup is null, so the
        // page never receives null.
        String markup = this.ad.adResponse != null ? this.ad.adResponse.getAdm() : null;
        return markup == null ? "" : markup;
    }

    @JavascriptInterface
    public int getBannerHeight() {
        if (this.ad.adResponse != null) {
            return this.ad.adResponse.getBannerHeight();
        }
        // Zero is returned while no response is set; the width getter follows the same rule.
        return 0;
    }

    @JavascriptInterface
    public int getBannerWidth() {
        if (this.ad.adResponse != null) {
            return this.ad.adResponse.getBannerWidth();
        }
        return 0;
    }

    @JavascriptInterface
    public void reportComplete() {
        // Completion is reported before the reward, then the event is posted; JavaScript interface
        // calls arrive off the UI thread, hence runOnUiThread.
        this.ad.onVideoCompleted();
        this.ad.onUserRewarded();
        this.activity.runOnUiThread((() -> {
            this.postCompleted();
        }));
    }

    @JavascriptInterface
    public void reportError(String message) {
        // The ad's state decides the kind of failure: while SHOWING it is a show failure that also
        // posts an event, otherwise it is a load failure passed with the ad's requestInfo.
        // Tracking is skipped when no response is set.
        if (this.ad.state == AdLoadState.SHOWING) {
            if (this.ad.adResponse != null) {
                this.ad.onTrackAdShowFailed(this.ad.adResponse.getRequestID(), new Exception(message));
            }

            this.ad.onAdShowFailed(new Exception(message));
            this.activity.runOnUiThread((() -> {
                this.postShowFailed();
            }));
        } else {
            if (this.ad.adResponse != null) {
                this.ad.onTrackAdLoadFailed(this.ad.adResponse.getRequestID(), new Exception(message));
            }

            this.ad.onAdLoadFailed(new Exception(message), this.ad.requestInfo);
        }
    }

    @JavascriptInterface
    public void reportLoad() {
        if (this.ad.adResponse != null) {
            this.ad.onTrackAdLoaded(this.ad.adResponse.getRequestID());
        }

        this.ad.onAdLoaded();
    }

    @JavascriptInterface
    public void reportProgress(final float elapsed, final float duration) {
        this.activity.runOnUiThread((() -> {
            this.postProgress(elapsed, duration);
        }));
    }

    @JavascriptInterface
    public void reportVideoStarted() {
        this.ad.onVideoStarted();
    }
}
