package dortanex.tech.core.mediation;

import android.app.Activity;

import dortanex.tech.unfiled.AdException;
import dortanex.tech.unfiled.AdapterInitializationListener;
import dortanex.tech.unfiled.UnfiledMediationAdapter;

/**
 * Loads with the adapter once it is initialized. An adapter that is still not initialized (it got
 * no app ID) counts as a load failure, so the waterfall moves on.
 */
public final class AdapterInitCallback implements AdapterInitializationListener {
    final AbstractMediationAd ad;
    final Activity activity;
    final UnfiledMediationAdapter adapter;

    public AdapterInitCallback(AbstractMediationAd ad, Activity activity, UnfiledMediationAdapter adapter) {
        this.ad = ad;
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onInitializationFinished() {
        if (adapter.isInitialized()) {
            ad.loadAd(activity, adapter);
        } else {
            ad.onAdLoadFailed(new AdException(6, "Adapter " + adapter.getShortName() + " is not initialized"));
        }
    }
}
