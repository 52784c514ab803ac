/*
 * Immutable record filled once by the constructor and read through getters. Only networkName must
 * be present.
 */
package dortanex.tech.unfiled;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What a network reports about a loaded or shown ad.
 */
public class MediationInfo {

    @Nullable
    private final String adUnitId;
    /**
     * Boxed so that revenue can be absent. In RequestBuilderImpl.buildMediationJson a null value
     * drops the revenue key from the JSON.
     */
    @Nullable
    private final Double revenue;
    @Nullable
    private final String currency;
    @Nullable
    private final String precision;
    @NonNull
    private final String networkName;

    public MediationInfo(@Nullable String adUnitId,
                         @Nullable Double revenue,
                         @Nullable String currency,
                         @Nullable String precision,
                         @NonNull String networkName) {
        this.adUnitId = adUnitId;
        this.revenue = revenue;
        this.currency = currency;
        this.precision = precision;
        this.networkName = networkName;
    }

    @Nullable
    public String getAdUnitId() {
        return adUnitId;
    }

    @Nullable
    public Double getRevenue() {
        return revenue;
    }

    @Nullable
    public String getCurrency() {
        return currency;
    }

    @Nullable
    public String getPrecision() {
        return precision;
    }

    @NonNull
    public String getNetworkName() {
        return networkName;
    }
}
