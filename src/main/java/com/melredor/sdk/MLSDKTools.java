/*
 * Static device helpers for request identity and diagnostics: a device id that stays the same
 * between runs, a fixed MAC string and the name of the current network type.
 */
package com.melredor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.util.UUID;

public class MLSDKTools {

    /**
     * The Android id; where the device has none, a random id made once and kept in "AccountMsg".
     */
    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only a null or empty system id falls back to the stored one; a non-empty system value is
        // returned as is and never saved.
        if (id == null || id.length() == 0) {
            SharedPreferences sp = context.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
            id = sp.getString("ml_device_id", null);
            if (id == null) {
                // The 32 hex digits of a UUID without dashes are cut to the first 16, the length
                // of an Android id.
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                // commit writes synchronously, so the id is stored before it is returned and later
                // calls read the same value back.
                sp.edit().putString("ml_device_id", id).commit();
            }
        }
        return id;
    }

    // Apps cannot read the MAC address since Android 6; Android itself answers this value.
    public static String getMac() {
        return "02:00:00:00:00:00";
    }

    // "WIFI", "MOBILE", ... from the active network, or "NONE" without one.
    public static String GetNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected yet also counts as NONE.
        return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
    }
}
