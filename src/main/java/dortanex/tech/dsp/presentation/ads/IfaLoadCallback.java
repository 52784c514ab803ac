/*
 * Receives the advertising ID as an untyped result and stores it on the ad with setIfa. It logs,
 * then passes the same string to the wrapped listener, so the next fetch step runs with the ID
 * already set.
 */
package dortanex.tech.dsp.presentation.ads;

import android.util.Log;

import core.ResultListener;

public final class IfaLoadCallback extends ResultListener {
    final FullscreenAdBase ad;
    final ResultListener callback;

    public IfaLoadCallback(FullscreenAdBase ad, ResultListener callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        this.onIfaLoaded((String)result);
    }

    public void onIfaLoaded(String ifa) {
        this.ad.setIfa(ifa);
        Log.i(FullscreenAdBase.TAG, "Ifa loaded successfully");
        this.callback.onResult(ifa);
    }
}
