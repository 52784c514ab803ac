/*
 * Supplies a banner adapter with values drawn from a BannerWaterfall. Each value is chosen by a
 * substring match on the adapter's class name.
 */
package dortanex.tech.core.mediation;

import androidx.annotation.NonNull;

import java.util.HashMap;

import dortanex.tech.unfiled.BannerAdapterParameters;
import dortanex.tech.unfiled.BannerConfig;

public final class BannerInitParameters implements BannerAdapterParameters {

    final BannerWaterfall waterfall;
    final String adapterClassName;

    public BannerInitParameters(BannerWaterfall waterfall, String adapterClassName) {
        this.waterfall = waterfall;
        this.adapterClassName = adapterClassName;
    }

    @Override
    public String getAdUnitId() {

        // Only a Yandex adapter gets a unit ID, taken from the waterfall's yandexBannerUnitID
        // parameter. Every other adapter gets null.
        if(adapterClassName.contains("dortanex.tech.adapters.yandex.YandexAdapter")) {

            return (String) waterfall.getParameters().get("yandexBannerUnitID");
        }

        return null;
    }

    @Override
    public String getThirdPartyAdPlacementId() {

        // Returns null for every adapter.
        return null;
    }

    @Override
    public BannerConfig getBannerConfig() {

        // Delegates to BannerWaterfall's static accessor for the config of this waterfall.
        return BannerWaterfall.getConfig(waterfall);
    }

    @Override
    @NonNull
    public HashMap<String, Object> getServerParameters() {

        // Only the Dortanex adapter receives the full waterfall parameters. Every other adapter gets
        // an empty map.
        if( adapterClassName.contains("dortanex.tech.adapters.dortanex.DortanexAdapter") ) {

            return waterfall.getParameters();
        }

        return new HashMap<>();
    }

    @Override
    public boolean hasUserConsent() {

        return waterfall.hasUserConsent();
    }
}
