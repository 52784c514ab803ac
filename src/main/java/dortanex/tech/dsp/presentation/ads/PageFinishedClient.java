package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import core.AdWebViewClient;
import core.ResponseFactory;

public final class PageFinishedClient extends AdWebViewClient {
    final AdResponseCallback2 loader;
    final WebViewCallback callback;
    final String requestId;
    final ResponseFactory adResponse;

    public PageFinishedClient(AdResponseCallback2 adResponseCallback2,
                              WebViewCallback webViewCallback,
                              String str, ResponseFactory ad) {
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
