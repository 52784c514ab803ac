package example;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's web view under Robolectric, which renders nothing: a page given as data "finishes"
 * on the main thread's next turn, as a real web view reports it, and the view keeps that page's
 * URL. Every web view that got a page is listed, so the host can play the page's part.
 */
@Implements(WebView.class)
public class PageLoadingWebView extends ShadowWebView {

    public static final List<WebView> LOADED = new ArrayList<>();

    @RealObject
    private WebView realWebView;
    private String pageUrl;

    @Implementation
    @Override
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        pageUrl = baseUrl;
        LOADED.add(realWebView);
        new Handler(Looper.getMainLooper()).post(() -> {
            WebViewClient client = getWebViewClient();
            if (client != null) client.onPageFinished(realWebView, baseUrl);
        });
    }

    @Implementation
    @Override
    protected String getUrl() {
        return pageUrl != null ? pageUrl : super.getUrl();
    }
}
