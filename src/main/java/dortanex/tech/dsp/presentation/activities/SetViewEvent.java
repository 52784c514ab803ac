/*
 * Hands a screen its content view, config and ad; RewardedAdActivity acts on it only when name
 * equals its ad unit id, and it accepts a null ad.
 */
package dortanex.tech.dsp.presentation.activities;

import android.view.View;

import dortanex.tech.dsp.unfiled.AdResponse;

import dortanex.tech.dsp.unfiled.AdConfig;

public final class SetViewEvent {
    public final String name;
    public final AdConfig config;
    public final AdResponse ad;
    public final View view;

    public SetViewEvent(String name, AdConfig config, AdResponse ad, View view) {
        this.name = name;
        this.config = config;
        this.ad = ad;
        this.view = view;
    }
}
