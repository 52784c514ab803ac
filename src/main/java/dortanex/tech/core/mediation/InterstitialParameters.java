/*
 * Tells one adapter what to load for an ad. getAdUnitId and getThirdPartyAdPlacementId pick their
 * value by which adapter class name adapterClassName contains. The value is read from the ad's
 * payload or parameter map at call time, so parameters set on the ad after construction are still
 * seen. The four key names are fields, so RewardedParameters can reuse this logic with its own
 * keys.
 */
package dortanex.tech.core.mediation;

import androidx.annotation.NonNull;

import java.util.HashMap;

import dortanex.tech.unfiled.AdapterParameters;

/**
 * Parameters for one adapter, chosen by substring matches on the adapter class name, like
 * BannerInitParameters: the Dortanex adapter gets the placement as unit ID and all waterfall
 * parameters; another network gets its own unit ID from the parameters and an empty map.
 */
public class InterstitialParameters implements AdapterParameters {

    final AbstractMediationAd ad;
    final String adapterClassName;
    private final String ironSourceKey;
    private final String yandexKey;
    private final String mintegralUnitKey;
    private final String mintegralPlacementKey;

    public InterstitialParameters(AbstractMediationAd ad, String adapterClassName) {
        this(ad, adapterClassName, "ironSourceInterstitialPlacementID", "yandexInterstitialUnitID",
                "mintegralInterstitialUnitId", "mintegralInterstitialPlacementId");
    }

    InterstitialParameters(AbstractMediationAd ad, String adapterClassName, String ironSourceKey,
                           String yandexKey, String mintegralUnitKey, String mintegralPlacementKey) {
        this.ad = ad;
        this.adapterClassName = adapterClassName;
        this.ironSourceKey = ironSourceKey;
        this.yandexKey = yandexKey;
        this.mintegralUnitKey = mintegralUnitKey;
        this.mintegralPlacementKey = mintegralPlacementKey;
    }

    private boolean isDortanex() {
        // Uses contains rather than equals, so any name that includes this class name also
        // matches.
        return adapterClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter");
    }

    @Override
    public String getAdUnitId() {
        if (isDortanex()) return ad.getPayload().getPlacementName();
        // The value is cast to String. A key missing from the map gives null, and so does a class
        // name that matches none of the four checks.
        if (adapterClassName.contains("dortanex.tech.adapters.ironsource.IronSourceAdapter")) return (String) ad.getParameters().get(ironSourceKey);
        if (adapterClassName.contains("dortanex.tech.adapters.yandex.YandexAdapter")) return (String) ad.getParameters().get(yandexKey);
        if (adapterClassName.contains("dortanex.tech.adapters.mintegral.MintegralAdapter")) return (String) ad.getParameters().get(mintegralUnitKey);
        return null;
    }

    @Override
    public String getThirdPartyAdPlacementId() {
        // Only the adapter class checked here gets a placement ID; every other adapter gets null.
        if (adapterClassName.contains("dortanex.tech.adapters.mintegral.MintegralAdapter")) return (String) ad.getParameters().get(mintegralPlacementKey);
        return null;
    }

    @Override
    @NonNull
    public HashMap<String, Object> getServerParameters() {
        // The matched adapter gets whatever ad.getParameters returns; every other adapter gets a
        // new empty map on each call.
        return isDortanex() ? ad.getParameters() : new HashMap<>();
    }

    @Override
    public boolean hasUserConsent() {
        return ad.hasUserConsent();
    }
}
