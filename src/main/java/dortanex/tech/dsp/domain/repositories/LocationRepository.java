/*
 * Reads the last known device location and delivers it later to a success callback.
 */
package dortanex.tech.dsp.domain.repositories;

import android.content.Context;
import android.location.Location;

import dortanex.tech.dsp.unfiled.UnfiledCallback;

public interface LocationRepository {
    void getLastLocation(Context context, UnfiledCallback<Location> successCallback);
}
