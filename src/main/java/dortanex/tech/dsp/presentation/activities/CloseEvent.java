/*
 * Carries the ad id that InterstitialAd compares with its own uuid before it closes.
 */
package dortanex.tech.dsp.presentation.activities;

public final class CloseEvent {
    public final String uuid;

    public CloseEvent(String uuid) {
        this.uuid = uuid;
    }

}
