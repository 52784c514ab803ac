package dortanex.tech.dsp.presentation.activities;

import ee.ResponseFactory;

public final class AdEvent {
    public final String name;
    public final String id;
    public final ResponseFactory ad;

    /**
     * The id is read from ad at construction, so ad must not be null.
     */
    public AdEvent(String name, ResponseFactory ad) {
        this.name = name;
        this.id = ad.getId();
        this.ad = ad;
    }
}
