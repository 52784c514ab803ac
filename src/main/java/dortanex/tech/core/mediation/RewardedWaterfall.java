/*
 * Runs a rewarded ad through a mediation adapter. loadAd registers this object as the adapter's
 * analytics tracker, builds RewardedParameters from this waterfall and the adapter's formatted
 * class name, and asks the adapter to load with this object as its callback target; showAd and
 * destroyAd pass through in the same way. Load, show, close and show-failure callbacks let the
 * base class handle the event and then forward to the inherited listener cast to RewardedListener.
 * Video start, video completion and reward events only log and forward, with no call to super.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.core.RewardedListener;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.RewardedAdapterListener;
import dortanex.tech.unfiled.UnfiledMediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

public final class RewardedWaterfall extends AbstractMediationAd implements RewardedAdapterListener {

    public RewardedWaterfall(@NonNull String zoneId) {
        super(zoneId);
    }

    @Override
    public String getTag() {
        return "dortanex-waterfall-rewarded";
    }

    @NonNull
    @Override
    public String getAdType() {
        return "rewarded";
    }

    @NonNull
    @Override
    public AdapterParameters createParameters(@NonNull UnfiledMediationAdapter adapter) {
        String adapterClassName = SdkUtils.getFormattedClassName(adapter.getClass());
        // Built anew on every call, so load and show each get their own parameters object.
        return new RewardedParameters(this, adapterClassName);
    }

    @Override
    public void showAd(@Nullable Activity activity, @NonNull UnfiledMediationAdapter adapter) {
        adapter.showRewarded(activity, createParameters(adapter), this);
    }

    @Override
    public void destroyAd(@NonNull UnfiledMediationAdapter adapter) {
        adapter.destroyRewarded();
    }

    @Override
    public void loadAd(@Nullable Activity activity, @NonNull UnfiledMediationAdapter adapter) {
        adapter.setAnalyticTracker(this);
        AdapterParameters params = createParameters(adapter);
        adapter.loadRewarded(activity, params, this);
    }

    @Override
    public void onWaterfallLoaded() {
        Log.i(getTag(), super.withAdapterInfo("onRewardedLoaded", "onWaterfallLoaded"));
        super.onWaterfallLoaded();
        // The inherited listener is cast on every event, so it must implement RewardedListener or
        // a ClassCastException is thrown; null only skips notification.
        if (listener != null) {
            ((RewardedListener) listener).onRewardedLoaded(getPayload());
        }
    }

    @Override
    public void onLoadFailed(AdException exception) {
        // Tags the exception before it is logged, so the same tagged object goes to the log, to
        // super and to the listener.
        exception.setCaused("RewardedWaterfall");

        String message = super.withAdapterInfo("onRewardedLoadFail", "onWaterfallLoadFailed");
        Log.i(getTag(), message.concat(exception.toJSONString()));

        super.onLoadFailed(exception);
        if (listener != null) {
            ((RewardedListener) listener).onRewardedLoadFail(getPayload(), exception);
        }
    }

    @Override
    public void onAdShown(@NonNull MediationInfo info) {
        // Super runs before the log line here, unlike the load callbacks, so the base class
        // handles the show first.
        super.onAdShown(info);
        Log.i(getTag(), super.withAdapterInfo("onRewardedShown", "onAdShown"));
        if (listener != null) {
            ((RewardedListener) listener).onRewardedShown(getPayload());
        }
    }

    @Override
    public void onAdClosed() {
        Log.i(getTag(), super.withAdapterInfo("onRewardedClosed", "onAdClosed"));
        super.onAdClosed();
        if (listener != null) {
            ((RewardedListener) listener).onRewardedClosed(getPayload());
        }
    }

    @Override
    public void onVideoCompleted() {
        Log.i(getTag(), super.withAdapterInfo("onRewardedVideoCompleted", "onVideoCompleted"));
        if (listener!= null) {
            ((RewardedListener) listener).onRewardedVideoCompleted(getPayload());
        }
    }

    @Override
    public void onVideoStarted() {
        Log.i(getTag(), super.withAdapterInfo("onRewardedVideoStarted", "onVideoStarted"));
        if (listener != null) {
            ((RewardedListener) listener).onRewardedVideoStarted(getPayload());
        }
    }

    @Override
    public void onUserRewarded() {
        Log.i(getTag(), super.withAdapterInfo("onUserRewarded", "onUserRewarded"));
        if (listener != null) {
            ((RewardedListener) listener).onUserRewarded(getPayload());
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdException exception) {
        // Same tagging as on load failure, applied before logging and before super sees it.
        exception.setCaused("RewardedWaterfall");

        String message = super.withAdapterInfo("onRewardedShowFailed", "onAdShowFailed");
        Log.i(getTag(), message.concat(exception.toJSONString()));

        super.onAdShowFailed(exception);
        if (listener != null) {
            ((RewardedListener) listener).onRewardedShowFailed(getPayload(), exception);
        }
    }

}
