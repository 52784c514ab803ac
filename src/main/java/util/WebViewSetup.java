package util;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings every ad web view needs: scripts on, media without a user gesture, no zoom controls,
 * mixed content allowed, a black background and no cached pages.
 */
public final class WebViewSetup {

    private WebViewSetup() {
    }

    public static void prepare(WebView webView) {
        webView.setBackgroundColor(Color.BLACK);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.clearCache(true);
    }
}
