package dortanex.tech.dsp.presentation.activities;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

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

    private boolean overrideUrlLoading(WebView view, String url) {
        if (super.shouldOverrideUrlLoading(view, url)) {
            if (RewardedAdActivity.getAd(activity) != null) {
                EventBus.getDefault().post(new TrackClickEvent(activity.getAdUnitId(), RewardedAdActivity.getAd(activity)));
            }
            return AdUtils.openUrl(activity, url);
        }
        return false;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return overrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrlLoading(view, url);
    }
}
