/*
 * Pairs an ad unit name with the click URL read from an AdInfo when the event is built.
 */
package dortanex.tech.dsp.presentation.activities;

import ee.AdInfo;

public final class AdClickEvent {
    public final String name;
    public final String url;

    public AdClickEvent(String name, AdInfo ad) {
        this.name = name;
        this.url = ad.getClickUrl();
    }
}
