/*
 * Keeps a static map from request code to callback. askForPermission files the callback under a
 * fresh code and prompts, and onRequestPermissionsResult later removes it and calls it once. The
 * host must pass the system's request code through unchanged.
 */
package com.melredor.sdk.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for one runtime permission. The answer arrives through the host activity's
 * onRequestPermissionsResult, which MLSDK hands to onRequestPermissionsResult here.
 */
public class PermissionManager {
    private static final int BASE_REQUEST_CODE = 0x4D40;
    private static final Map<Integer, PermissionCallback> pending = new HashMap<Integer, PermissionCallback>();
    private static int nextRequestCode = BASE_REQUEST_CODE;

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        // Below Android 6 permissions are granted at install, and an already granted one needs no
        // prompt, so the callback runs at once, synchronously.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
            return;
        }
        // Each prompt takes the next code, so overlapping requests never share a code and each
        // result reaches its own callback.
        int requestCode = nextRequestCode++;
        pending.put(requestCode, callback);
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionCallback callback = pending.remove(requestCode);
        // A code that was never filed here, or was already answered, is ignored.
        if (callback == null) {
            return;
        }
        // An empty result array, which Android gives when the request is interrupted, counts as
        // refused.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
