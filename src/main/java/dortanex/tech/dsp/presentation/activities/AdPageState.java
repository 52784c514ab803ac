/*
 * Bundles what one ad page needs: its root view, ad unit id and config, plus Integer-keyed maps of
 * ad responses and WebViews. The maps are held by reference, so the caller and this object share
 * any later changes.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;
import android.webkit.WebView;

import dortanex.tech.dsp.unfiled.AdResponse;

import java.util.HashMap;

import dortanex.tech.dsp.unfiled.AdConfig;

public final class AdPageState {
    public final View rootView;
    public final String adUnitId;
    public final AdConfig config;
    public final HashMap<Integer, AdResponse> ads;
    public final HashMap<Integer, WebView> webViews;

    public AdPageState(String adUnitId,
                AdConfig config,
                HashMap<Integer, AdResponse> ads,
                HashMap<Integer, WebView> webViews,
                View rootView
                ) {
        this.adUnitId = adUnitId;
        this.config = config;
        this.ads = ads;
        this.webViews = webViews;
        this.rootView = rootView;
    }
}
