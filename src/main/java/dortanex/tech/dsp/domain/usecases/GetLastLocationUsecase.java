/*
 * Asks the location repository for the last known location and passes the caller's callback
 * through unchanged, so results arrive however the repository delivers them.
 */
package dortanex.tech.dsp.domain.usecases;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import dortanex.tech.dsp.domain.repositories.LocationRepository;
import dortanex.tech.dsp.unfiled.UnfiledCallback;

public class GetLastLocationUsecase {
    public void execute(Context context, UnfiledCallback<Location> callback, @NonNull LocationRepository locationRepository){
        locationRepository.getLastLocation(context, callback);
    }
}
