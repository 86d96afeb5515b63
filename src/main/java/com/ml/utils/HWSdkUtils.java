/*
 * Static shortcuts to MLSDK and SolnoMexSDK values, plus a one-second click debounce that all
 * callers share.
 */
package com.ml.utils;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SolnoMexSDK;

public class HWSdkUtils {
    private static long lastClickTime;

    public static int getCurrChannel() {
        return MLSDK.getInstance().getCurrChannel();
    }

    public static String getAppKey() {
        return MLSDK.getInstance().getAppKey();
    }

    public static String getPublicKey() {
        return SolnoMexSDK.getPublicKey();
    }

    /**
     * True when called again within 1000 ms of the last call that returned false.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        // Example: calls at 0, 500 and 1200 ms give false, true and false, because the blocked
        // call at 500 does not move lastClickTime.
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
