/*
 * Shows a set of already-created WebViews as RecyclerView items. Each item inflates the
 * interstitial_banner layout, and its holder moves the WebView for that position into it and
 * attaches the shared WebViewClient.
 */
package dortanex.tech.dsp.presentation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import dortanex.tech.dsp.R;

public final class WebViewAdapter extends RecyclerView.Adapter {
    private final ArrayList<WebView> webViews;
    private final WebViewClient client;

    public WebViewAdapter(HashMap<Integer, WebView> webViews, WebViewClient client) {
        // Copies the map's values once, in the map's iteration order. Positions follow that order,
        // not the integer keys, and later changes to the map are not seen here.
        this.webViews = new ArrayList<>(webViews.values());
        this.client = client;
    }

    @Override
    public int getItemCount() {
        return webViews.size();
    }

    @NonNull
    @Override
    public WebViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.interstitial_banner, viewGroup, false);
        return new WebViewHolder(itemView, client);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only ever returns a WebViewHolder, so every holder bound here has
        // that type.
        bindHolder((WebViewHolder) viewHolder, position);
    }

    public void bindHolder(@NonNull WebViewHolder webViewHolder, int position) {
        WebView webView = webViews.get(position);
        webViewHolder.bindWebView(webView);
    }
}
