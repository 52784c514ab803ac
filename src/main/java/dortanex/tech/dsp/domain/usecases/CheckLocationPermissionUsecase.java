/*
 * Returns true when either fine or coarse location permission is granted; coarse is only checked
 * if the repository reports fine as denied.
 */
package dortanex.tech.dsp.domain.usecases;

import android.Manifest;
import android.app.Activity;

import dortanex.tech.dsp.domain.repositories.PermissionRepository;

public class CheckLocationPermissionUsecase {
    public boolean execute(Activity activity, PermissionRepository permissionRepository) {
        return permissionRepository.isPermissionGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION) ||
                permissionRepository.isPermissionGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
