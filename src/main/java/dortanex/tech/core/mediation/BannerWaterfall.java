/*
 * Drives a banner through a mediation adapter. loadAd and showAd build BannerInitParameters from
 * this waterfall and the adapter's formatted class name, then hand them to the adapter with this
 * object as its callback target. The adapter reports back through the overridden callbacks. Each
 * one logs, lets the base class handle the event where it overrides one, and then notifies the
 * banner listener with the current payload. Failures are tagged with the class name before any of
 * that.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.WaterfallBannerListener;
import dortanex.tech.core.WaterfallListener;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.BannerAdapterListener;
import dortanex.tech.unfiled.BannerAdapterParameters;
import dortanex.tech.unfiled.BannerConfig;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.UnfiledMediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

/**
 * Forwards adapter events to its own bannerListener field, not the inherited listener.
 */
public final class BannerWaterfall extends AbstractMediationAd implements BannerAdapterListener {

    /**
     * Held only for the static getConfig accessor; no method here reads it.
     */
    private final BannerConfig config;

    /**
     * Null until setListener is called; each callback checks it, so events arriving with no
     * listener are only logged.
     */
    @Nullable
    private WaterfallBannerListener bannerListener;

    public BannerWaterfall(String zoneId, BannerConfig config) {
        super(zoneId);
        this.config = config;
    }


    @Override
    public String getTag() {
        return "dortanex-waterfall-banner";
    }

    @NonNull
    @Override
    public String getAdType() {
        return "banner";
    }

    @NonNull
    @Override
    public BannerAdapterParameters createParameters(@NonNull UnfiledMediationAdapter adapter) {
        // A new parameters object is built on every call, so load and show each get their own
        // instance.
        String adapterClassName = SdkUtils.getFormattedClassName(adapter.getClass());
        return new BannerInitParameters(this, adapterClassName);
    }

    @Override
    public void showAd(@Nullable Activity activity, @NonNull UnfiledMediationAdapter adapter) {
        adapter.showBanner(activity, createParameters(adapter), this);
    }

    @Override
    public void destroyAd(@NonNull UnfiledMediationAdapter adapter) {
        adapter.destroyBanner();
    }

    @Override
    public void loadAd(@Nullable Activity activity, @NonNull UnfiledMediationAdapter adapter) {
        BannerAdapterParameters params = createParameters(adapter);
        // Registers this waterfall as the adapter's analytics tracker before loadBanner starts, so
        // tracking is in place for the load.
        adapter.setAnalyticTracker(this);
        adapter.loadBanner(activity, params, this);
    }

    @Override
    public void onWaterfallLoaded() {
        Log.i(getTag(), super.withAdapterInfo("onBannerLoaded", "onWaterfallLoaded"));
        // Super runs before the listener is told, so the base class handles the load first and
        // getPayload is read afterwards.
        super.onWaterfallLoaded();
        if (bannerListener != null) {
            AdPayload payload = getPayload();
            bannerListener.onBannerLoaded(payload);
        }
    }

    @Override
    public void onLoadFailed(AdException exception) {
        // Tags the same exception object that is then logged, passed to super and handed to the
        // listener.
        exception.setCaused("BannerWaterfall");

        String message = super.withAdapterInfo("onBannerLoadFail", "onWaterfallLoadFailed");
        Log.i(getTag(), message.concat(exception.toJSONString()));

        super.onLoadFailed(exception);
        if (bannerListener != null) {
            AdPayload payload = getPayload();
            bannerListener.onBannerLoadFailed(payload, exception);
        }
    }

    @Override
    public void onAdShown(@NonNull MediationInfo info) {
        super.onAdShown(info);
        Log.i(getTag(), super.withAdapterInfo("onBannerShown", "onAdShown"));
        if (bannerListener != null) {
            AdPayload payload = getPayload();
            bannerListener.onBannerShown(payload);
        }
    }

    @Override
    public void onImpression(MediationInfo info) {
        Log.i(getTag(), super.withAdapterInfo("onBannerShown", "onImpression"));
        if (bannerListener != null) {
            AdPayload payload = getPayload();
            bannerListener.onBannerShown(payload);
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdException exception) {
        exception.setCaused("BannerWaterfall");

        String message = super.withAdapterInfo("onBannerShowFailed", "onAdShowFailed");
        Log.i(getTag(), message.concat(exception.toJSONString()));

        super.onAdShowFailed(exception);
        if (bannerListener != null) {
            AdPayload payload = getPayload();
            bannerListener.onBannerShowFailed(payload, exception);
        }
    }

    public void setListener(@Nullable WaterfallBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    @Override
    public void setListener(@Nullable WaterfallListener listener) {
        // The cast throws ClassCastException if the listener is not a WaterfallBannerListener;
        // null passes through and clears the field.
        setListener((WaterfallBannerListener) listener);
    }

    /**
     * Static accessor for the config field, which has no instance getter.
     */
    public static BannerConfig getConfig(BannerWaterfall waterfall) {
        return waterfall.config;
    }
}
