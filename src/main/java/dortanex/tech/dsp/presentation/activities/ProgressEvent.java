/*
 * Reports playback progress for ad unit name; RewardedAdActivity shows duration minus elapsed,
 * truncated, as seconds left.
 */
package dortanex.tech.dsp.presentation.activities;

public final class ProgressEvent {
    public final String name;
    public final float elapsed;
    public final float duration;

    public ProgressEvent(String name, float elapsed, float duration) {
        this.name = name;
        this.elapsed = elapsed;
        this.duration = duration;
    }
}
