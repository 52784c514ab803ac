package ee;

import core.AdTimer;

/**
 * One-shot countdown of the given duration that ticks every interval.
 */
public abstract class CountdownTimer extends AdTimer {

    public CountdownTimer(long interval, long duration) {
        super(duration, interval);
    }

    public void startCountdown() {
        start();
    }

    public void stopCountdown() {
        cancel();
    }

    @Override
    public void onCycle() {
    }
}
