package dortanex.tech.core.mediation;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import dortanex.tech.unfiled.AdException;

/**
 * Answer of the mediation registration: only a 200 makes the ad LOADED; anything else is a load
 * failure. The ad hears of it on the main thread.
 */
public final class IronSourceRequest implements Callback {
    final AbstractMediationAd ad;

    public IronSourceRequest(AbstractMediationAd ad) {
        this.ad = ad;
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        int code = response.code();
        response.close();
        if (code == 200) {
            post(ad::onWaterfallLoaded);
        } else {
            post(() -> ad.onAdLoadFailed(new AdException(1, "Mediation registration failed with " + code)));
        }
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        post(() -> ad.onAdLoadFailed(new AdException(1, "Mediation registration failed: " + e.getMessage())));
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
