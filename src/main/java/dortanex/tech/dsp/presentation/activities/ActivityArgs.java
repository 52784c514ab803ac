/*
 * Bundles an ad unit with its response and caches the response's markup at construction, so adData
 * must be non-null.
 */
package dortanex.tech.dsp.presentation.activities;

import dortanex.tech.dsp.unfiled.AdResponse;

public final class ActivityArgs {
    public final String adUnit;
    public final AdResponse adData;
    public final String adMarkup;

    public ActivityArgs(String adUnit, AdResponse adData) {
        this.adUnit = adUnit;
        this.adData = adData;
        this.adMarkup = adData.getAdm();
    }
}
