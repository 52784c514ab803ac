/*
 * Interstitial form of the fullscreen ad: type 1, the interstitial layout and
 * InterstitialAdActivity. Its loadMarkup wraps the response HTML in a page that centers it in the
 * viewport. Fixed-size ads get a pixel-sized container and a script that scales it to the page,
 * while adaptive ads get neither. The constructor installs no-op callbacks so the load and show
 * flow can call them before the app sets its own.
 */
package dortanex.tech.dsp.presentation.ads;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import dortanex.tech.dsp.R;
import dortanex.tech.dsp.presentation.activities.InterstitialAdActivity;
import dortanex.tech.dsp.unfiled.AdResponse;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.dsp.unfiled.UnfiledInterstitialCallbacks;

public class UnfiledInterstitialAd extends UnfiledBaseFullscreenAd<UnfiledInterstitialCallbacks> {

    public UnfiledInterstitialAd(String publisherID, String unitID) {
        super(publisherID, unitID);
        this.setCallbacks(new DummyInterstitialAdCallbacks());
    }

    @Override
    protected int getType() {
        // Must match the type in the ad response, or httpCallback fails the load.
        return 1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interstitial_ad;
    }

    @Override
    protected Intent getIntent(Activity activity) {
        return new Intent(activity, InterstitialAdActivity.class);
    }

    @Override
    protected void loadMarkup(WebView webView, AdResponse adResponse) {
        // Mirrors the base class failure path, clearing the markup and isLoading before reporting.
        if (adResponse == null) {
            resetAdMarkup();
            isLoading = false;
            activity.runOnUiThread(() -> callbacks.onLoadFailed("Error receiving a response. Content not received.", requestInfo));
            return;
        }

        final var width = adResponse.getBannerWidth();
        final var height = adResponse.getBannerHeight();
        final var isAdaptive = adResponse.isAdaptive();

        final var markup = adResponse.getAdm();

        // For a fixed 320 by 480 ad this yields "width: 320px; height: 480px;padding: 0; border:
        // 0; margin: 0;"; adaptive ads keep only the zero padding, border and margin.
        final var style = new StringBuilder()
                .append(isAdaptive ? "" : "width: " + width + "px; height: " + height + "px;")
                .append("padding: 0; border: 0; margin: 0;")
                .toString();
        // Scales the fixed-size container to fit the page on resize
        final var innerScript = "(function(){"
                + "var containerWidth = " + width + ";"
                + "var containerHeight = " + height + ";"
                + "var container = document.getElementById('advert-container');"
                + "function handleResize() {"
                + "   var bodyWidth = document.body.clientWidth;"
                + "   var bodyHeight = document.body.clientHeight;"
                + "   var scale = Math.min(bodyWidth/containerWidth, bodyHeight/containerHeight);"
                + "   container.style.transform = 'scale('+scale+')';"
                + "}"
                + "window.addEventListener('resize', handleResize);"
                + "handleResize();"
                + "})();";
        // Adaptive ads size themselves, so no scaling script is added.
        final var script = isAdaptive ? "" : "<script>" + innerScript + "</script>";
        final var head = "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,user-scalable=no\"></head><body style=\"" +
                "display: flex; justify-content: center; align-items: center;" +
                "width: 100vw; height: 100vh;" +
                "padding: 0; border: 0; margin: 0;" +
                "\"><div id=\"advert-container\" style=\"" + style + "\">";
        final var tail = "</div>" + script + "</body></html>";

        // Using BASE_URL as the base lets onPageFinished recognise this page and signal the end of
        // the load.
        webView.loadDataWithBaseURL(BASE_URL, head + markup + tail,"text/html", null, null);
    }

    @Override
    public void setCallbacks(UnfiledInterstitialCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Empty handlers used until the app calls setCallbacks.
     */
    protected static class DummyInterstitialAdCallbacks implements UnfiledInterstitialCallbacks {
        @Override
        public void onLoaded() {

        }

        @Override
        public void onLoadFailed(String error, RequestInfo requestInfo) {

        }

        @Override
        public void onShown() {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onClicked() {

        }
    }
}
