/*
 * Routes page navigations in an interstitial ad's WebView to InterstitialAdActivity.handleUrl
 * whenever BaseWebViewClient would override them, and both shouldOverrideUrlLoading overloads
 * share one path.
 */
package dortanex.tech.dsp.presentation.activities;

import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import ee.BaseWebViewClient;

public final class InterstitialWebViewClient extends BaseWebViewClient {
    final InterstitialAdActivity activity;

    public InterstitialWebViewClient(InterstitialAdActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false lets the WebView load the URL itself; otherwise the activity's result
     * decides.
     */
    private boolean overrideUrlLoading(WebView view, String url) {


        if (super.shouldOverrideUrlLoading(view, url)) {
            return activity.handleUrl(view, url);
        }

        return false;
    }

    /**
     * The request-based overload exists from API 24 (N); older devices call the String overload
     * below.
     */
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
