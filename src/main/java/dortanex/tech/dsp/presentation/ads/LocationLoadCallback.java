/*
 * Adapts a generic ResultListener result to a Location. It casts the result, forwards it to the
 * wrapped callback, then logs success under FullscreenAdBase's tag.
 */
package dortanex.tech.dsp.presentation.ads;

import android.location.Location;
import android.util.Log;

import core.ResultListener;

public final class LocationLoadCallback extends ResultListener {
    final FullscreenAdBase ad;
    final ResultListener callback;

    public LocationLoadCallback(FullscreenAdBase ad,
                                ResultListener callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onResult(Object result) {
        // A result that is not a Location throws ClassCastException here; null passes through to
        // the callback.
        onLocationLoaded((Location) result);
    }

    public void onLocationLoaded(Location location) {
        this.callback.onResult(location);
        Log.i(FullscreenAdBase.TAG, "Location loaded successfully");
    }
}
