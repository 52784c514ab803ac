package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdResponse;

public final class AdEvent {
    public final String name;
    public final String url;
    public final AdResponse ad;

    /**
     * The url is read from ad at construction, so ad must not be null.
     */
    public AdEvent(String name, AdResponse ad) {
        this.name = name;
        this.url = ad.getTrackerView();
        this.ad = ad;
    }
}
