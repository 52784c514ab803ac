package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdResponse;

/**
 * A click in one interstitial page; id is that page's click tracker.
 */
public final class TrackClickEvent2 {
    public final String uuid;
    public final String id;
    public final AdResponse ad;

    public TrackClickEvent2(String uuid, AdResponse ad) {
        this.uuid = uuid;
        this.id = ad.getTrackerClick();
        this.ad = ad;
    }
}
