/*
 * Once the ifa string arrives it is ignored, and location loading starts for the holder's ad and
 * activity, continuing with a LocationCallback.
 */
package dortanex.tech.dsp.presentation.ads;

import core.ResultListener;

public final class TemplateLoadCallback extends ResultListener {
    final FetchAdCallback holder;

    public TemplateLoadCallback(FetchAdCallback fetchAdCallback) {
        this.holder = fetchAdCallback;
    }

    @Override
    public void onResult(Object result) {
        onIfaReady((String) result);
    }

    public void onIfaReady(String ifa) {
        this.holder.ad.loadLocation(this.holder.activity, new LocationCallback(this));
    }
}
