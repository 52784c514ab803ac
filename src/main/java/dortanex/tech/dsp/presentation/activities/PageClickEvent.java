package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdResponse;

/**
 * A click in one interstitial page; url is that page's click tracker.
 */
public final class PageClickEvent {
    public final String uuid;
    public final String url;
    public final AdResponse ad;

    public PageClickEvent(String uuid, AdResponse ad) {
        this.uuid = uuid;
        this.url = ad.getTrackerClick();
        this.ad = ad;
    }
}
