/*
 * Static pass-throughs to ActivityCompat: one checks whether a permission's rationale should be
 * shown, the other requests a set of permissions, whose result returns to the activity under the
 * given request code.
 */
package permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission helpers over ActivityCompat.
 */
public class PermissionUtils {

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
