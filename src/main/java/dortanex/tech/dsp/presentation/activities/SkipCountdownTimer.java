package dortanex.tech.dsp.presentation.activities;

import android.widget.TextView;

import dortanex.tech.dsp.R;
import ee.CountdownTimer;

/**
 * Counts down the skip delay in the timer text, then closes the ad.
 */
public final class SkipCountdownTimer extends CountdownTimer {
    final RewardedAdActivity activity;

    public SkipCountdownTimer(RewardedAdActivity activity, long interval, long duration) {
        super(interval, duration);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        TextView timerText = activity.findViewById(R.id.timer_text);
        if (timerText != null) {
            // Rounded up, so 1 is shown until the very end.
            timerText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        activity.closeAd();
    }
}
