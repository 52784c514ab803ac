/*
 * Runs the InterstitialParameters lookup unchanged, passing the rewarded key names to its
 * package-private constructor.
 */
package dortanex.tech.core.mediation;

/**
 * Like InterstitialParameters, with the networks' rewarded unit IDs.
 */
public final class RewardedParameters extends InterstitialParameters {

    public RewardedParameters(AbstractMediationAd ad, String adapterClassName) {
        super(ad, adapterClassName, "ironSourceRewardedPlacementID", "yandexRewardedUnitID",
                "mintegralRewardedUnitId", "mintegralRewardedPlacementId");
    }
}
