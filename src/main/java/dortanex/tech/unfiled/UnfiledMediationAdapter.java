/*
 * Contract between the waterfall and one network adapter. It covers the name and versions,
 * initialization with a completion listener, and an analytics tracker. Each format has its own
 * load, show and destroy. Interstitial and rewarded methods have no default and must be
 * implemented; only the banner methods have defaults.
 */
package dortanex.tech.unfiled;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * A network adapter of the waterfall. An adapter without banners keeps the default banner
 * methods: load and show report that banners are not supported, so the waterfall moves on.
 */
public interface UnfiledMediationAdapter {

    @NonNull
    String getShortName();

    @NonNull
    String getAdapterVersion();

    @NonNull
    String getSdkVersion();

    void initialize(@NonNull Activity activity, @NonNull AdapterInitializationParameters parameters, @NonNull AdapterInitializationListener listener);

    boolean isInitialized();

    void setAnalyticTracker(@NonNull AnalyticTracker analyticTracker);

    void loadInterstitial(@NonNull Activity activity, @NonNull AdapterParameters parameters, @NonNull InterstitialAdapterListener listener);

    void showInterstitial(@NonNull Activity activity, @NonNull AdapterParameters parameters, @NonNull InterstitialAdapterListener listener);

    void destroyInterstitial();

    void loadRewarded(@NonNull Activity activity, @NonNull AdapterParameters parameters, @NonNull RewardedAdapterListener listener);

    void showRewarded(@NonNull Activity activity, @NonNull AdapterParameters parameters, @NonNull RewardedAdapterListener listener);

    void destroyRewarded();

    default void loadBanner(Activity activity, @NonNull BannerAdapterParameters parameters, @NonNull BannerAdapterListener listener) {
        // Fails synchronously on the caller's thread with code 1 and a message naming the adapter,
        // such as "Banner is not supported by " followed by getShortName().
        listener.onAdLoadFailed(new AdException(1, "Banner is not supported by " + getShortName()));
    }

    default void showBanner(Activity activity, @NonNull BannerAdapterParameters parameters, @NonNull BannerAdapterListener listener) {
        listener.onAdShowFailed(new AdException(1, "Banner is not supported by " + getShortName()));
    }

    /**
     * Nothing to release, because the default load never produces a banner.
     */
    default void destroyBanner() {
    }
}
