package dortanex.tech.dsp.presentation.activities;

/**
 * Posted when the rewarded screen closes; only the RewardedAd whose uuid equals this value reacts.
 */
public final class UuidEvent {
    public final String uuid;

    public UuidEvent(String uuid) {
        this.uuid = uuid;
    }

}
