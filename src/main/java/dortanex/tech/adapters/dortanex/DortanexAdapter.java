/*
 * Plugs the ad library's interstitial and rewarded ads into a mediation layer. initialize stores
 * the publisher id from the server parameters. Each load builds an AdConfig from that id and
 * per-request parameters, creates a fresh ad object, wires analytics, consent and a listener
 * wrapper, then starts loading. Show calls reuse the ad kept from the last load and rebind its
 * listener to the one passed at show time. The destroy methods take the ads off the default
 * EventBus and clear the fields.
 */
package dortanex.tech.adapters.dortanex;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

import dortanex.tech.dsp.presentation.ads.InterstitialAd;
import dortanex.tech.dsp.presentation.ads.RewardedAd;
import dortanex.tech.dsp.unfiled.AdConfig;
import dortanex.tech.dsp.unfiled.RequestInfo;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.AnalyticTracker;
import dortanex.tech.unfiled.InterstitialAdapterListener;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.RewardedAdapterListener;
import dortanex.tech.unfiled.UnfiledMediationAdapter;

public class DortanexAdapter implements UnfiledMediationAdapter {

    /**
     * Null until initialize finds an app_id. It then goes unchanged into every AdConfig, null
     * included.
     */
    @Nullable
    private String publisherId;
    /**
     * Read at load time, when it is wrapped in an AnalyticListener, and at show time to report a
     * failure when no ad is loaded.
     */
    @Nullable
    private AnalyticTracker analyticTracker;
    @Nullable
    private RewardedAd rewardedAd;
    @Nullable
    private InterstitialAd interstitialAd;

    @NonNull
    private String getPlatformName(AdapterParameters adapterParameters) {
        // A missing PLATFORM entry falls back to "android". For example, {"PLATFORM": "web"}
        // yields "web", and an empty map yields "android".
        String value = (String) adapterParameters.getServerParameters().get("PLATFORM");
        if (value == null) {
            value = "android";
        }
        return value;
    }

    /**
     * Classifies a failure by substrings of its message, checked in order, so the first match
     * wins. A null message gives code 1 with a placeholder text. An invalid application id, or a
     * unit id set up for another ad type, gives 6. A response error that also says the request
     * timed out gives 3, and "No content" gives 4. Anything else gives 1 and keeps the original
     * message. Every result carries the map from mapExtInfo.
     */
    @NonNull
    public static AdException mapError(@NonNull Throwable throwable, @Nullable RequestInfo requestInfo) {
        String message = throwable.getMessage();
        if (message == null) {
            return new AdException(1, "Not error description", mapExtInfo(requestInfo));
        } else if (message.contains("Invalid application id")) {
            return new AdException(6, mapExtInfo(requestInfo));
        } else if (message.contains("Incorrect unitID! UnitID is setup for different ad type.")) {
            return new AdException(6, mapExtInfo(requestInfo));
        } else if (message.contains("Error receiving a response.") && message.contains("The request timed out.")) {
            return new AdException(3, mapExtInfo(requestInfo));
        } else if (message.contains("No content")) {
            return new AdException(4, mapExtInfo(requestInfo));
        } else {
            return new AdException(1, message, mapExtInfo(requestInfo));
        }
    }

    @NonNull
    private static HashMap<String, Object> mapExtInfo(RequestInfo requestInfo) {
        HashMap<String, Object> map = new HashMap<>();
        if (requestInfo != null) {
            map.put("requestID", requestInfo.getRequestID());
            map.put("ironSourceAppID", requestInfo.getIronSourceAppID());
            map.put("ironSourceInterstitialPlacementID", requestInfo.getIronSourceInterstitialPlacementID());
            map.put("ironSourceRewardedPlacementID", requestInfo.getIronSourceRewardedPlacementID());
            map.put("yandexInterstitialUnitID", requestInfo.getYandexInterstitialUnitID());
            map.put("yandexRewardedUnitID", requestInfo.getYandexRewardedUnitID());
            map.put("mintegralAppID", requestInfo.getMintegralAppID());
            map.put("mintegralApiKey", requestInfo.getMintegralApiKey());
            map.put("mintegralInterstitialPlacementId", requestInfo.getMintegralInterstitialPlacementID());
            map.put("mintegralInterstitialUnitId", requestInfo.getMintegralInterstitialUnitID());
            map.put("mintegralRewardedPlacementId", requestInfo.getMintegralRewardedPlacementID());
            map.put("mintegralRewardedUnitId", requestInfo.getMintegralRewardedUnitID());
        }
        return map;
    }

    @NonNull
    static MediationInfo mapMediationInfo() {
        return new MediationInfo(
                null,
                null,
                "RUB",
                null,
                "DortanexAdapter"
        );
    }

    @NonNull
    @Override
    public String getShortName() {
        return "core";
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        return "1.5.6";
    }

    @NonNull
    @Override
    public String getSdkVersion() {
        return "1.5.6";
    }

    @Override
    public void destroyInterstitial() {
        // Drops the reference and takes the ad off the event bus, so a later show fails with code
        // 1 until the next load.
        if (interstitialAd != null) EventBus.getDefault().unregister(interstitialAd);
        interstitialAd = null;
    }

    @Override
    public void destroyRewarded() {
        // Mirrors destroyInterstitial: after this, showRewarded fails with code 1 until the next
        // load.
        if (rewardedAd != null) EventBus.getDefault().unregister(rewardedAd);
        rewardedAd = null;
    }

    @Override
    public void initialize(@NonNull Activity activity, @NonNull AdapterInitializationParameters adapterInitializationParameters, @NonNull AdapterInitializationListener adapterInitializationListener) {
        publisherId = (String) adapterInitializationParameters.getServerParameters().get("app_id");
        adapterInitializationListener.onInitializationFinished();
    }

    @Override
    public boolean isInitialized() {
        return publisherId != null;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, @NonNull AdapterParameters adapterParameters, @NonNull InterstitialAdapterListener interstitialAdapterListener) {
        String unitId = adapterParameters.getAdUnitId();
        String url = (String) adapterParameters.getServerParameters().get("PUBLISHER_URL");
        String cabinet = (String) adapterParameters.getServerParameters().get("CABINET");
        String platform = getPlatformName(adapterParameters);

        // A missing PUBLISHER_URL or CABINET becomes an empty string, so those two values are
        // never null.
        AdConfig adConfig = new AdConfig(
                publisherId,
                unitId,
                url != null ? url : "",
                cabinet != null ? cabinet : "",
                platform
        );

        // Each load replaces the previous interstitial, and the field keeps only the latest
        // instance. The previous one leaves the event bus unless it is loading or showing.
        if (interstitialAd != null && interstitialAd.canLoadAd()) destroyInterstitial();
        // The new ad gets its reporter, consent flag and listener before loadAd, so the load runs
        // with all of them in place.
        interstitialAd = new InterstitialAd(adConfig, activity);
        // The tracker current at this moment is fixed into this ad's reporter. A later
        // setAnalyticTracker does not reach it.
        interstitialAd.setAnalyticReporter(new AnalyticListener(analyticTracker));
        interstitialAd.setHasConsent(adapterParameters.hasUserConsent());
        // This listener receives load callbacks. showInterstitial replaces it with the show-time
        // listener.
        interstitialAd.setListener(new DortanexInterstitialListener(interstitialAdapterListener));
        interstitialAd.loadAd(activity);
    }

    @Override
    public void loadRewarded(@NonNull Activity activity, @NonNull AdapterParameters adapterParameters, @NonNull RewardedAdapterListener rewardedAdapterListener) {
        String unitId = adapterParameters.getAdUnitId();
        String url = (String) adapterParameters.getServerParameters().get("PUBLISHER_URL");
        String cabinet = (String) adapterParameters.getServerParameters().get("CABINET");
        String platform = getPlatformName(adapterParameters);

        AdConfig adConfig = new AdConfig(
                publisherId,
                unitId,
                url != null ? url : "",
                cabinet != null ? cabinet : "",
                platform
        );

        // Same rule as for interstitials: the old rewarded ad leaves the event bus only when
        // canLoadAd() is true, and it is replaced either way.
        if (rewardedAd != null && rewardedAd.canLoadAd()) destroyRewarded();
        rewardedAd = new RewardedAd(adConfig, activity);
        rewardedAd.setAnalyticReporter(new AnalyticListener(analyticTracker));
        rewardedAd.setHasConsent(adapterParameters.hasUserConsent());
        rewardedAd.setListener(new DortanexRewardedListener(rewardedAdapterListener));
        rewardedAd.loadAd(activity);
    }

    @Override
    public void setAnalyticTracker(@NonNull AnalyticTracker analyticTracker) {
        // Takes effect for ads loaded after this call and for show failures with no ad. Ads that
        // are already loaded keep their own tracker.
        this.analyticTracker = analyticTracker;
    }

    @Override
    public void showInterstitial(@NonNull Activity activity, @NonNull AdapterParameters adapterParameters, @NonNull InterstitialAdapterListener interstitialAdapterListener) {
        // With nothing loaded, the failure goes to the tracker with a null request id and to the
        // caller's listener, and showAd is never called.
        if (interstitialAd == null) {
            AdException error = new AdException(1);
            if (analyticTracker != null) {
                analyticTracker.onTrackAdShowFailed(null, error);
            }
            interstitialAdapterListener.onAdShowFailed(error);
            return;
        }

        // Rebinding lets the show-time listener, not the one given at load, receive show events.
        interstitialAd.setListener(new DortanexInterstitialListener(interstitialAdapterListener));
        interstitialAd.showAd(activity);
    }

    @Override
    public void showRewarded(@NonNull Activity activity, @NonNull AdapterParameters adapterParameters, @NonNull RewardedAdapterListener rewardedAdapterListener) {
        if (rewardedAd == null) {
            AdException error = new AdException(1);
            if (analyticTracker != null) {
                analyticTracker.onTrackAdShowFailed(null, error);
            }
            rewardedAdapterListener.onAdShowFailed(error);
            return;
        }

        rewardedAd.setListener(new DortanexRewardedListener(rewardedAdapterListener));
        rewardedAd.showAd(activity);
    }
}
