/*
 * Drives the reward progress of a RewardedAdActivity from a countdown and posts each update to the
 * UI thread. It finishes the ad when time runs out, or on the next tick after the activity reports
 * the reward as earned.
 */
package dortanex.tech.dsp.presentation.activities;

import ads.CountdownTimerBase;

public final class RewardCountdownTimer extends CountdownTimerBase {
    final RewardedAdActivity activity;

    public RewardCountdownTimer(
            RewardedAdActivity activity,
            long millisInFuture,
            long countDownInterval
    ) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    private void updateProgress(long millisInFuture) {
        // Gives the remaining time as a percentage of the total: with 3000 ms left of 10000,
        // 3000*100/10000 gives 30.
        float progress = (float) (millisInFuture * 100L) /
                RewardedAdActivity.getViewState(activity).getTotal();
        activity.setRewardProgress((int) progress);
    }

    private void finishOnUi() {
        activity.setRewardProgress(100);
        activity.finishAd();
    }

    @Override
    public void onFinish() {
        activity.runOnUiThread(() -> finishOnUi());
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (RewardedAdActivity.isRewarded(activity)) {
            // Stops further ticks, then completes the ad early at 100%.
            cancel();
            activity.runOnUiThread(() -> finishOnUi());
        } else {
            activity.runOnUiThread(() -> updateProgress(millisUntilFinished));
        }
    }

    @Override
    public void onCancel() {
        // do nothing
    }
}
