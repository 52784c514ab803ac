package dortanex.tech.unfiled;

import androidx.annotation.NonNull;

/**
 * Events that a network adapter reports for any ad format.
 */
public interface UnfiledAdapterListener {

    void onAdClosed();

    void onAdLoadFailed(@NonNull AdException exception);

    void onAdLoaded(@NonNull MediationInfo mediationInfo);

    void onAdShowFailed(@NonNull AdException exception);

    void onAdShown(@NonNull MediationInfo mediationInfo);

    void onClicked(@NonNull MediationInfo mediationInfo);
}
