/*
 * Reports whether an activity currently holds a runtime permission, by comparing the ContextCompat
 * check result with PERMISSION_GRANTED.
 */
package device;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public final class PermissionChecker implements providers.PermissionChecker {

    public boolean isPermissionGranted(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission)
            == PackageManager.PERMISSION_GRANTED;
    }
}
