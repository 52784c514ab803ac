package dortanex.tech.dsp.unfiled;

/**
 * Adds the video and reward events of a rewarded ad.
 */
public interface RewardedAdListener extends UnfiledFullscreenAdListener {

    void onUserRewarded();

    void onVideoCompleted();

    void onVideoStarted();
}
