/*
 * Holds the state of one ad screen: its placement key, config, root view, and two integer-keyed
 * maps of responses and WebViews. The constructor stores the map references without copying them,
 * so changes made elsewhere are visible here.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;
import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.AdResponse;

import java.util.HashMap;

import dortanex.tech.dsp.unfiled.AdConfig;

public final class AdViewState {
    public final String placementKey;
    public final AdConfig config;
    public final HashMap<Integer, AdResponse> callbacks;
    public final HashMap<Integer, WebView> webViews;
    public final View rootView;

    public AdViewState(
            String placementKey,
            AdConfig config,
            HashMap<Integer, AdResponse> callbacks,
            HashMap<Integer, WebView> webViews,
            View rootView
    ) {
        this.placementKey = placementKey;
        this.config = config;
        this.callbacks = callbacks;
        this.webViews = webViews;
        this.rootView = rootView;
    }
}
