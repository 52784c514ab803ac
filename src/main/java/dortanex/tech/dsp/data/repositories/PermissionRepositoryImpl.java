/*
 * Reports whether the app currently holds a runtime permission. Any result of checkSelfPermission
 * other than PERMISSION_GRANTED, including denied, gives false.
 */
package dortanex.tech.dsp.data.repositories;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import dortanex.tech.dsp.domain.repositories.PermissionRepository;

public class PermissionRepositoryImpl implements PermissionRepository {
    @Override
    public boolean isPermissionGranted(Activity activity, String permissionName) {
        int result = ContextCompat.checkSelfPermission(activity, permissionName);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
