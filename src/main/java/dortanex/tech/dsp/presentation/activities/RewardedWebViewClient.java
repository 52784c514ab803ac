/*
 * Handles link clicks in a rewarded ad's companion WebView: when BaseWebViewClient would override
 * a navigation, it posts an AdClickEvent with the companion's click URL and returns the result of
 * AdUtils.openUrl.
 */
package dortanex.tech.dsp.presentation.activities;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import org.greenrobot.eventbus.EventBus;

import c.AdUtils;

import ee.BaseWebViewClient;

public final class RewardedWebViewClient extends BaseWebViewClient {
    final RewardedAdActivity activity;

    public RewardedWebViewClient(RewardedAdActivity activity) {
        this.activity = activity;
    }

    private boolean overrideUrlLoading(WebView view, String url) {


        if (super.shouldOverrideUrlLoading(view, url)) {

            // The click URL is read from the companion here, so the activity's ad and its
            // companion must be non-null; showEndCard reveals this view only when the companion
            // has markup.
            EventBus.getDefault().post(
                    new AdClickEvent(activity.getAdUnitId(), RewardedAdActivity.getAd(activity).getCompanion()));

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
