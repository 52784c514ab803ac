/*
 * Callbacks an app gets from the rewarded waterfall: load, show and close as for interstitials,
 * plus video start, video completion and the reward. Each carries the placement's AdPayload, and
 * the failures also carry an AdException.
 */
package dortanex.tech.core;

import androidx.annotation.NonNull;

import dortanex.tech.unfiled.AdException;

public interface RewardedListener extends WaterfallListener {

    void onRewardedLoaded(@NonNull AdPayload payload);

    void onRewardedLoadFail(@NonNull AdPayload payload, @NonNull AdException exception);

    void onRewardedShown(@NonNull AdPayload payload);

    void onRewardedShowFailed(@NonNull AdPayload payload, @NonNull AdException exception);

    void onRewardedVideoStarted(@NonNull AdPayload payload);

    void onRewardedVideoCompleted(@NonNull AdPayload payload);

    void onUserRewarded(@NonNull AdPayload payload);

    void onRewardedClosed(@NonNull AdPayload payload);
}
