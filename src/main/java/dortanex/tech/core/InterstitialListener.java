/*
 * The callbacks an app gets from the interstitial waterfall, each with the placement's AdPayload;
 * the two failure callbacks also carry an AdException.
 */
package dortanex.tech.core;

import androidx.annotation.NonNull;

import dortanex.tech.unfiled.AdException;

public interface InterstitialListener extends WaterfallListener {

    void onInterstitialLoaded(@NonNull AdPayload payload);

    void onInterstitialLoadFail(@NonNull AdPayload payload, @NonNull AdException exception);

    void onInterstitialShown(@NonNull AdPayload payload);

    void onInterstitialShowFailed(@NonNull AdPayload payload, @NonNull AdException exception);

    void onInterstitialClosed(@NonNull AdPayload payload);
}
