/*
 * Adapter listener for banners; it adds an impression event carrying mediation info.
 */
package dortanex.tech.unfiled;

public interface BannerAdapterListener extends UnfiledAdapterListener {

    void onImpression(MediationInfo info);
}
