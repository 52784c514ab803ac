package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdResponse;

/**
 * A click in the rewarded screen's video page; url is the ad's click tracker.
 */
public final class TrackClickEvent {
    public final String id;
    public final String url;
    public final AdResponse ad;

    public TrackClickEvent(String id, AdResponse ad) {
        this.id = id;
        this.url = ad.getTrackerClick();
        this.ad = ad;
    }
}
