/*
 * Checks whether a given permission is granted for an activity.
 */
package dortanex.tech.dsp.domain.repositories;

import android.app.Activity;

public interface PermissionRepository {
    boolean isPermissionGranted(Activity activity, String permissionName);
}
