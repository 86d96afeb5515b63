// Stand-in for the SY permission library: asks the activity for the permissions and answers from the result.
package com.sygame.permission.api;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.sygame.permission.listener.CustomListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SYAUTH {

    public static final int REQUEST_CODE = 7101;
    private static CustomListener pending;
    private static String[] asked;

    public static void requestPermissionCustom(Activity activity, CustomListener listener, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            System.out.println("[permission] already granted " + Arrays.toString(permissions));
            listener.onSuccess();
            return;
        }
        System.out.println("[permission] request " + missing);
        pending = listener;
        asked = missing.toArray(new String[0]);
        activity.requestPermissions(asked, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        CustomListener listener = pending;
        pending = null;
        List<String> denied = new ArrayList<String>();
        if (permissions.length == 0) {
            // A cancelled request (another one was still open) grants nothing.
            denied.addAll(Arrays.asList(asked));
        }
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        System.out.println("[permission] result denied " + denied);
        if (denied.isEmpty()) {
            listener.onSuccess();
        } else {
            listener.onFail(requestCode, "permission denied", denied.toArray(new String[0]), false);
        }
    }
}
