/*
 * Runs an interstitial through a mediation adapter. loadAd registers this object as the adapter's
 * analytics tracker, builds InterstitialParameters from this waterfall and the adapter's formatted
 * class name, and asks the adapter to load with this object as its callback target; showAd does
 * the same for display. Adapter callbacks come back to the overrides, which log, let the base
 * class handle the event, and then forward to the inherited listener cast to InterstitialListener.
 */
package dortanex.tech.core.mediation;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dortanex.tech.core.InterstitialListener;
import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterParameters;
import dortanex.tech.unfiled.InterstitialAdapterListener;
import dortanex.tech.unfiled.MediationInfo;
import dortanex.tech.unfiled.UnfiledMediationAdapter;
import dortanex.tech.unfiled.utils.SdkUtils;

public final class InterstitialWaterfall extends AbstractMediationAd implements InterstitialAdapterListener {

    public InterstitialWaterfall(@NonNull String zoneId) {
        super(zoneId);
    }

    @Override
    public String getTag() {
        return "dortanex-waterfall-interstitial";
    }

    @NonNull
    @Override
    public String getAdType() {
        return "interstitial";
    }

    @NonNull
    @Override
    public AdapterParameters createParameters(@NonNull UnfiledMediationAdapter adapter) {
        String adapterClassName = SdkUtils.getFormattedClassName(adapter.getClass());
        // A fresh parameters object is created per call, so showAd does not reuse the one built
        // for loadAd.
        return new InterstitialParameters(this, adapterClassName);
    }

    @Override
    public void showAd(@Nullable Activity activity, @NonNull UnfiledMediationAdapter adapter) {
        adapter.showInterstitial(activity, createParameters(adapter), this);
    }

    @Override
    public void destroyAd(@NonNull UnfiledMediationAdapter adapter) {
        adapter.destroyInterstitial();
    }

    @Override
    public void loadAd(@Nullable Activity activity, @NonNull UnfiledMediationAdapter adapter) {
        // The tracker is set before params are built and before loadInterstitial, so it is
        // registered when the load starts.
        adapter.setAnalyticTracker(this);
        AdapterParameters params = createParameters(adapter);
        adapter.loadInterstitial(activity, params, this);
    }

    @Override
    public void onWaterfallLoaded() {
        Log.i(getTag(), super.withAdapterInfo("onInterstitialLoaded", "onWaterfallLoaded"));
        super.onWaterfallLoaded();
        // The inherited listener is cast on each event, so it must implement InterstitialListener
        // or this throws ClassCastException; null skips notification.
        if (listener != null) {
            ((InterstitialListener) listener).onInterstitialLoaded(getPayload());
        }
    }

    @Override
    public void onLoadFailed(AdException exception) {
        String message = super.withAdapterInfo("onInterstitialLoadFail", "onWaterfallLoadFailed");
        Log.i(getTag(), message.concat(exception.toJSONString()));

        // Super runs before the listener hears of the failure, and the exception is passed along
        // unchanged.
        super.onLoadFailed(exception);
        if (listener != null) {
            ((InterstitialListener) listener).onInterstitialLoadFail(getPayload(), exception);
        }
    }

    @Override
    public void onAdShown(@NonNull MediationInfo info) {
        super.onAdShown(info);
        Log.i(getTag(), super.withAdapterInfo("onInterstitialShown", "onAdShown"));
        if (listener != null) {
            ((InterstitialListener) listener).onInterstitialShown(getPayload());
        }
    }

    @Override
    public void onAdClosed() {
        Log.i(getTag(), super.withAdapterInfo("onInterstitialAdClosed", "onAdClosed"));
        // Super handles the close before the listener gets onInterstitialClosed, with the payload
        // read afterwards.
        super.onAdClosed();
        if (listener != null) {
            ((InterstitialListener) listener).onInterstitialClosed(getPayload());
        }
    }

    @Override
    public void onAdShowFailed(@NonNull AdException exception) {
        String message = super.withAdapterInfo("onInterstitialShowFailed", "onAdShowFailed");
        Log.i(getTag(), message.concat(exception.toJSONString()));

        super.onAdShowFailed(exception);
        if (listener != null) {
            ((InterstitialListener) listener).onInterstitialShowFailed(getPayload(), exception);
        }
    }
}
