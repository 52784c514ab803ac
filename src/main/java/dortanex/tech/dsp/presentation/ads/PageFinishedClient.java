package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import ee.BaseWebViewClient;
import dortanex.tech.dsp.unfiled.AdResponse;

public final class PageFinishedClient extends BaseWebViewClient {
    final InterstitialAdResponseCallback loader;
    final WebViewCallback callback;
    final String requestId;
    final AdResponse adResponse;

    public PageFinishedClient(InterstitialAdResponseCallback adResponseCallback2,
                              WebViewCallback webViewCallback,
                              String str, AdResponse ad) {
        this.loader = adResponseCallback2;
        this.callback = webViewCallback;
        this.requestId = str;
        this.adResponse = ad;
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        this.callback.onLoadReady(this.requestId, this.adResponse, webView);
    }
}
