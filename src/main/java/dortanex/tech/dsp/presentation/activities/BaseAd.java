package dortanex.tech.dsp.presentation.activities;

/**
 * Immutable holder of one identifier string, set once at construction.
 */
public final class BaseAd {
    public final String uuid;

    public BaseAd(String uuid) {
        this.uuid = uuid;
    }

}
