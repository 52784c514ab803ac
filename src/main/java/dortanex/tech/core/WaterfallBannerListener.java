/*
 * Callbacks an app gets from the banner waterfall: the load and show results for a placement, with
 * failures carrying an AdException.
 */
package dortanex.tech.core;

import androidx.annotation.NonNull;

import dortanex.tech.unfiled.AdException;

public interface WaterfallBannerListener extends WaterfallListener {

    void onBannerLoaded(@NonNull AdPayload payload);

    void onBannerLoadFailed(@NonNull AdPayload payload, @NonNull AdException exception);

    void onBannerShown(@NonNull AdPayload payload);

    void onBannerShowFailed(@NonNull AdPayload payload, @NonNull AdException exception);
}
