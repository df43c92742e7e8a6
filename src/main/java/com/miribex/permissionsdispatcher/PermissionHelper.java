package com.miribex.permissionsdispatcher;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for a set of runtime permissions under one request code and reports back through the
 * callback once the user has granted all of them.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onGranted(int requestCode);
    }

    private final Activity activity;
    private PermissionCallback callback;
    /**
     * Starts empty, so hasPermissions returns true before setPermissions is called.
     */
    private String[] permissions = new String[0];
    private int requestCode;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setPermissions(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Calls onGranted only for this helper's request and only when every permission was granted. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code belong to another helper. An empty result array, which
        // Android sends when the request is interrupted, counts as not granted.
        if (requestCode != this.requestCode || grantResults.length == 0) {
            return;
        }
        // One denied permission is enough to stay silent; no callback ever reports a denial.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (callback != null) {
            callback.onGranted(requestCode);
        }
    }
}
