/*
 * Asks the fused location provider for the last known location and forwards the result to the
 * callback.
 */
package dortanex.tech.dsp.data.repositories;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import dortanex.tech.dsp.domain.repositories.LocationRepository;
import dortanex.tech.dsp.unfiled.UnfiledCallback;

public class LocationRepositoryImpl implements LocationRepository {
    @Override
    @SuppressLint("MissingPermission")
    public void getLastLocation(Context context, @NonNull final UnfiledCallback<Location> callback) {
        FusedLocationProviderClient client = LocationServices.getFusedLocationProviderClient(context);
        // Only a success listener is attached, so a failed task never calls back. On success the
        // location can be null when no fix is cached, and that null is passed on. Because of the
        // MissingPermission suppression, callers must confirm location permission first.
        client.getLastLocation().addOnSuccessListener(callback::onSuccess);
    }
}
