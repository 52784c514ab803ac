/*
 * Pairs a parsed ad response with the WebView that loaded its markup, as stored in the
 * interstitial's slots.
 */
package dortanex.tech.dsp.presentation.ads;

import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.AdResponse;

public final class LoadedAd {
    public final AdResponse response;
    public final WebView webView;

    public LoadedAd(AdResponse response, WebView webView) {
        this.response = response;
        this.webView = webView;
    }
}
