/*
 * Rewarded listener, adding video start, video completion and reward events.
 */
package dortanex.tech.unfiled;

public interface RewardedAdapterListener extends UnfiledAdapterListener {

    void onVideoStarted();

    void onVideoCompleted();

    void onUserRewarded();
}
