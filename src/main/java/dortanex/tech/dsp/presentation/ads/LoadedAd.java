package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import model.ResponseFactory;

/**
 * Pairs a parsed response with the web view that renders its markup.
 */
public final class LoadedAd {
    public final ResponseFactory response;
    public final WebView webView;

    public LoadedAd(ResponseFactory response, WebView webView) {
        this.response = response;
        this.webView = webView;
    }
}
