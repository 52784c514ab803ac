package dortanex.tech.dsp.presentation.activities;

/**
 * Immutable event holding a single identifier string, which may be null.
 */
public final class UuidEvent {
    public final String uuid;

    public UuidEvent(String uuid) {
        this.uuid = uuid;
    }

}
