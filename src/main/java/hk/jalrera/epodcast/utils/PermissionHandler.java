/*
 * Holds one permission request (activity, permission names, request code) and checks or requests
 * it through the AndroidX compat helpers. The result comes back to the activity's
 * onRequestPermissionsResult under the stored request code.
 */
package hk.jalrera.epodcast.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHandler {

    private String[] permissions;
    private int requestCode;
    private Activity activity;
    private String message;

    public PermissionHandler(Activity activity, String[] permissions, int requestCode, String message) {
        this.permissions = permissions;
        this.requestCode = requestCode;
        this.activity = activity;
        this.message = message;
    }

    /**
     * Only the first permission in the array is checked, so the array must be non-empty.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(activity, this.permissions[0]) == PackageManager.PERMISSION_GRANTED)
            return true;
        else
            return false;
    }

    /**
     * Both outcomes of the rationale check lead to the same request.
     */
    public void handleRequestPermissionRationale() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, this.permissions[0])) {

            requestForPermissions();
        } else {

            requestForPermissions();
        }
    }

    public void requestForPermissions() {

        ActivityCompat.requestPermissions(activity, this.permissions, this.requestCode);
    }
}
