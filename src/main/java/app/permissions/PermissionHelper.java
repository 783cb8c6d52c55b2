package app.permissions;

import android.app.Activity;

/**
 * Asks the user for permissions; the answer comes to the activity's onRequestPermissionsResult.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void requestPermissions(int requestCode, Activity activity, String[] permissions) {
        // Needs API 23; requestCode comes back unchanged with the answer.
        activity.requestPermissions(permissions, requestCode);
    }
}
