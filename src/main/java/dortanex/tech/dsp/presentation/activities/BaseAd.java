package dortanex.tech.dsp.presentation.activities;

/**
 * Posted when the rewarded video has played to the end; the screen whose ad unit id equals uuid
 * shows its end card.
 */
public final class BaseAd {
    public final String uuid;

    public BaseAd(String uuid) {
        this.uuid = uuid;
    }

}
