package dortanex.tech.dsp.presentation.ads;

import android.location.Location;
import android.util.Log;

import core.ResultListener;

public final class LocationCallback2 extends ResultListener {
    final FullscreenAdBase ad;
    final ResultListener callback;

    public LocationCallback2(FullscreenAdBase ad,
                             ResultListener callback) {
        this.ad = ad;
        this.callback = callback;
    }

    @Override
    public void onResult(Object obj) {
        onLocationLoaded((Location) obj);
    }

    public void onLocationLoaded(Location location) {
        this.callback.onResult(location);
        Log.i("dortanex-dsp", "Location loaded successfully");
    }
}
