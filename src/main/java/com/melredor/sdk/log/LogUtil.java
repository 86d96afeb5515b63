/*
 * Writes debug and error lines to logcat under the single tag MLSDK; both methods log whatever
 * isDebug holds.
 */
package com.melredor.sdk.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "MLSDK";
    // Debug builds: HttpProxy then goes through the system proxy.
    public static boolean isDebug = false;

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
