/*
 * Hosts one WebView inside a RecyclerView item. The WebView is first detached from any previous
 * parent, because a view can have only one parent and addView throws otherwise.
 */
package dortanex.tech.dsp.presentation;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public final class WebViewHolder extends RecyclerView.ViewHolder {
    private final WebViewClient client;

    public WebViewHolder(@NonNull View itemView, WebViewClient client) {
        super(itemView);
        this.client = client;
    }

    public void bindWebView(WebView webView) {
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        ViewGroup container = (ViewGroup) itemView;
        // Clears the view left by an earlier bind, so a recycled item holds only the current
        // WebView.
        if (container.getChildCount() > 0){
            container.removeAllViews();
        }
        // MATCH_PARENT in both directions, so the web view fills the item.
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Every bind sets the same client, which the adapter shares.
        webView.setWebViewClient(client);
        container.addView(webView);
    }
}
