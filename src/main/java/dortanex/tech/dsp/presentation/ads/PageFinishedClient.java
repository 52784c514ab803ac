/*
 * WebView client that, when a page finishes loading, hands the request id, ad response and WebView
 * to a WebViewCallback.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import ee.BaseWebViewClient;
import dortanex.tech.dsp.unfiled.AdResponse;

public final class PageFinishedClient extends BaseWebViewClient {
    final InterstitialAdResponseCallback loader;
    final WebViewCallback callback;
    final String requestId;
    final AdResponse adResponse;

    public PageFinishedClient(InterstitialAdResponseCallback loader,
                              WebViewCallback webViewCallback,
                              String requestId, AdResponse ad) {
        this.loader = loader;
        this.callback = webViewCallback;
        this.requestId = requestId;
        this.adResponse = ad;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // The base client's handling runs first; onLoadReady then fires for every finished page,
        // with no check on the url.
        super.onPageFinished(webView, url);
        this.callback.onLoadReady(this.requestId, this.adResponse, webView);
    }
}
