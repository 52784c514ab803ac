/*
 * Stand-in for the IronSource network adapter (an ad network SDK that is not here), see README.
 * It initializes only with an app_id, and loads and shows interstitial, rewarded and banner ads
 * without a network: the ad is "loaded" on the main thread's next turn, and the user's part
 * (a click, the end of the video, closing) is played through performClick, completeVideo and close.
 */
package dortanex.tech.adapters.ironsource;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.AdapterInitializationParameters;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.AnalyticTracker;
import dortanex.tech.unfiled.BannerAdapterListener;
import dortanex.tech.unfiled.BannerAdapterParameters;
import dortanex.tech.unfiled.InterstitialAdapterListener;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.RewardedAdapterListener;
import dortanex.tech.unfiled.UnfiledAdapterListener;
import dortanex.tech.unfiled.UnfiledMediationAdapter;

public class IronSourceAdapter implements UnfiledMediationAdapter {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private AnalyticTracker tracker;
    private String interstitialPlacement;
    private String rewardedPlacement;
    private View banner;
    private UnfiledAdapterListener showing;

    @NonNull
    @Override
    public String getShortName() {
        return "ironsource";
    }

    @NonNull
    @Override
    public String getAdapterVersion() {
        return "stand-in";
    }

    @NonNull
    @Override
    public String getSdkVersion() {
        return "stand-in";
    }

    @Override
    public void initialize(@NonNull Activity activity, @NonNull AdapterInitializationParameters parameters, @NonNull AdapterInitializationListener listener) {
        Object id = parameters.getServerParameters().get("app_id");
        appId = id == null || id.toString().isEmpty() ? null : id.toString();
        listener.onInitializationFinished();
    }

    @Override
    public boolean isInitialized() {
        return appId != null;
    }

    @Override
    public void setAnalyticTracker(@NonNull AnalyticTracker analyticTracker) {
        tracker = analyticTracker;
    }

    private MediationInfo info(String placement) {
        return new MediationInfo(placement, null, "USD", null, "IronSource");
    }

    private void load(String placement, UnfiledAdapterListener listener) {
        tracker.onTrackLoadStart(null);
        handler.post(() -> {
            tracker.onTrackAdLoaded(null);
            listener.onAdLoaded(info(placement));
        });
    }

    private void show(String placement, UnfiledAdapterListener listener) {
        if (placement == null) {
            AdException error = new AdException(1, "IronSource ad is not loaded");
            tracker.onTrackAdShowFailed(null, error);
            listener.onAdShowFailed(error);
            return;
        }
        showing = listener;
        tracker.onTrackAdShown(null);
        listener.onAdShown(info(placement));
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, @NonNull AdapterParameters parameters, @NonNull InterstitialAdapterListener listener) {
        interstitialPlacement = parameters.getAdUnitId() == null ? "DefaultInterstitial" : parameters.getAdUnitId();
        load(interstitialPlacement, listener);
    }

    @Override
    public void showInterstitial(@NonNull Activity activity, @NonNull AdapterParameters parameters, @NonNull InterstitialAdapterListener listener) {
        show(interstitialPlacement, listener);
    }

    @Override
    public void destroyInterstitial() {
        interstitialPlacement = null;
    }

    @Override
    public void loadRewarded(@NonNull Activity activity, @NonNull AdapterParameters parameters, @NonNull RewardedAdapterListener listener) {
        rewardedPlacement = parameters.getAdUnitId() == null ? "DefaultRewardedVideo" : parameters.getAdUnitId();
        load(rewardedPlacement, listener);
    }

    @Override
    public void showRewarded(@NonNull Activity activity, @NonNull AdapterParameters parameters, @NonNull RewardedAdapterListener listener) {
        show(rewardedPlacement, listener);
        if (showing == listener) listener.onVideoStarted();
    }

    @Override
    public void destroyRewarded() {
        rewardedPlacement = null;
    }

    @Override
    public void loadBanner(Activity activity, @NonNull BannerAdapterParameters parameters, @NonNull BannerAdapterListener listener) {
        TextView view = new TextView(activity);
        view.setText("IronSource banner");
        banner = view;
        load("DefaultBanner", listener);
    }

    @Override
    public void showBanner(Activity activity, @NonNull BannerAdapterParameters parameters, @NonNull BannerAdapterListener listener) {
        if (banner == null) {
            listener.onAdShowFailed(new AdException(1, "IronSource banner is not loaded"));
            return;
        }
        parameters.getBannerConfig().getContainer().addView(banner);
        show("DefaultBanner", listener);
    }

    @Override
    public void destroyBanner() {
        banner = null;
    }

    /** The user taps the ad being shown. */
    public void performClick() {
        tracker.onTrackAdClicked(null);
        showing.onClicked(info(null));
    }

    /** The rewarded video being shown plays to its end. */
    public void completeVideo() {
        ((RewardedAdapterListener) showing).onVideoCompleted();
        ((RewardedAdapterListener) showing).onUserRewarded();
    }

    /** The user closes the ad being shown. */
    public void close() {
        showing.onAdClosed();
        showing = null;
    }
}
