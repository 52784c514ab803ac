/*
 * Pairs an ad unit name with the impression URL read from an AdInfo when the event is built.
 */
package dortanex.tech.dsp.presentation.activities;

import ee.AdInfo;

public final class AdOpenEvent {
    public final String name;
    public final String url;

    public AdOpenEvent(String name, AdInfo ad) {
        this.name = name;
        this.url = ad.getImpressionUrl();
    }
}
