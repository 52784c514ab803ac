package ee;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the ad pages. shouldOverrideUrlLoading flags the navigations that leave the
 * ad (a link the user taps), so that subclasses can hand them on; the ad's own page, scripts and
 * inline data stay in the web view.
 */
public class BaseWebViewClient extends WebViewClient {

    public static final String BASE_URL = "https://adserver.example/ad";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return url != null
                && !url.equals(BASE_URL)
                && !url.startsWith("javascript:")
                && !url.startsWith("data:")
                && !url.startsWith("about:");
    }
}
