/*
 * Posted by RewardedAdActivity.onCreate with its ad unit id, after it has registered on the bus.
 */
package dortanex.tech.dsp.presentation.activities;

public final class ScreenCreatedEvent {
    public final String id;

    public ScreenCreatedEvent(String id) {
        this.id = id;
    }
}
