package dortanex.tech.dsp.presentation.activities;

/**
 * Posted from InterstitialAdActivity.onCreate; the InterstitialAd with this uuid answers with its
 * pages.
 */
public final class CreatedEvent {
    public final String uuid;

    public CreatedEvent(String uuid) {
        this.uuid = uuid;
    }
}
