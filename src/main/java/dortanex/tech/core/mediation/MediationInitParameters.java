/*
 * Answers an adapter's initialization queries by reading a mediation ad's live state. It also
 * builds a credential map for each adapter from the ad's merged parameters.
 */
package dortanex.tech.core.mediation;

import androidx.annotation.NonNull;

import java.util.HashMap;

import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.UnfiledMediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

public final class MediationInitParameters implements AdapterInitializationParameters {

    final UnfiledMediationAdapter adapter;
    final AbstractMediationAd ad;

    public MediationInitParameters(AbstractMediationAd ad, UnfiledMediationAdapter adapter) {
        this.ad=ad;
        this.adapter=adapter;
    }

    @Override
    @NonNull
    public HashMap<String, String> getMetaData() {
        // Returns the ad's own metadata map, not a copy.
        return AbstractMediationAd.getMetaData(ad);
    }

    @Override
    @NonNull
    public HashMap<String, Object> getServerParameters() {
        // Only credentials are passed on. Dortanex gets app_id from publisherID, IronSource gets
        // it from ironSourceAppID, and Mintegral gets app_id and api_key; any other adapter gets
        // an empty map.
        HashMap<String, Object> parameters = ad.getParameters();
        HashMap<String, Object> out = new HashMap<>();
        // Matching is by substring of the formatted class name, and the first match in this order
        // wins. A missing source key still puts its output key in the map, with a null value.
        String adapterClass = SdkUtils.getFormattedClassName(adapter.getClass());
        if (adapterClass.contains("dortanex.tech.adapters.dortanex.DortanexAdapter")) out.put("app_id", parameters.get("publisherID"));
        else if (adapterClass.contains("dortanex.tech.adapters.ironsource.IronSourceAdapter")) out.put("app_id", parameters.get("ironSourceAppID"));
        else if (adapterClass.contains("dortanex.tech.adapters.mintegral.MintegralAdapter")){
            out.put("app_id", parameters.get("mintegralAppID"));
            out.put("api_key", parameters.get("mintegralApiKey"));
        }
        return out;
    }

    @Override
    public boolean hasUserConsent() {
        return AbstractMediationAd.isUserConsent(ad);
    }
    @Override
    public boolean isDebugMode() {
        return AbstractMediationAd.isDebugMode(ad);
    }
}
