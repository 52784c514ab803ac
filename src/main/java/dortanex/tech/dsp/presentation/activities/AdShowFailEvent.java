package dortanex.tech.dsp.presentation.activities;

/**
 * Posted when the player fails while showing; the screen whose ad unit id equals name closes.
 */
public final class AdShowFailEvent {
    public final String name;

    public AdShowFailEvent(String name) {
        this.name = name;
    }
}
