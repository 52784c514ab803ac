package dortanex.tech.dsp.presentation.activities;

import android.webkit.WebView;

import org.greenrobot.eventbus.EventBus;

import c.AdUtils;

import ee.BaseWebViewClient;

/**
 * Client of the rewarded video page: a link the user taps is reported as a click of the ad and
 * opened in the browser.
 */
public final class FullscreenWebViewClient extends BaseWebViewClient {
    final RewardedAdActivity activity;

    public FullscreenWebViewClient(RewardedAdActivity activity) {
        this.activity = activity;
    }

    /**
     * WebViewClient hands the request form of this call to this one.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (super.shouldOverrideUrlLoading(view, url)) {
            if (RewardedAdActivity.getAd(activity) != null) {
                EventBus.getDefault().post(new TrackClickEvent(activity.getAdUnitId(), RewardedAdActivity.getAd(activity)));
            }
            return AdUtils.openUrl(activity, url);
        }
        return false;
    }
}
