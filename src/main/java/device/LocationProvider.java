/*
 * Requests the device's last known location from the fused location provider and passes it to a
 * callback on success.
 */
package device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import providers.LocationSource;

import model.ResultListener;

public final class LocationProvider implements LocationSource {

    /**
     * The annotation only silences lint. The caller must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    public void requestLastLocation(Context context, @NonNull ResultListener callback) {
        FusedLocationProviderClient fusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(context);

        Task<Location> locationTask = fusedLocationProviderClient.getLastLocation();

        // Only success is handled, so on failure the callback is never called. On success it can
        // receive null when no location is cached.
        locationTask.addOnSuccessListener(callback::onResult);
    }
}
