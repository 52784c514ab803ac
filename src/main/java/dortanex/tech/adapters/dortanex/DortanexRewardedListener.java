/*
 * Adds the rewarded events to DortanexInterstitialListener. The same listener object is held
 * twice: once in the base class for load, show, click and close, and once typed as
 * RewardedAdapterListener, so video start, completion and reward calls go straight to it.
 */
package dortanex.tech.adapters.dortanex;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.unfiled.RewardedAdListener;
import dortanex.tech.unfiled.RewardedAdapterListener;

public class DortanexRewardedListener extends DortanexInterstitialListener implements RewardedAdListener {

    @NonNull
    final RewardedAdapterListener rewardedListener;

    public DortanexRewardedListener(@NonNull RewardedAdapterListener listener) {
        super(listener);
        this.rewardedListener = listener;
    }

    @Override
    public void onUserRewarded() {
        rewardedListener.onUserRewarded();
    }

    @Override
    public void onVideoCompleted() {
        rewardedListener.onVideoCompleted();
    }

    @Override
    public void onVideoStarted() {
        rewardedListener.onVideoStarted();
    }
}
