/*
 * Static entry to the account flow. Login records the caller's listener and then does one of three
 * things: it opens the agreement gate, it posts a loading runnable on the UI thread when a refresh
 * token is stored, or it opens the login screen. requestLogin starts the auto login thread with
 * that stored token, and logout clears the token so the next Login skips auto login. The other
 * account classes share these static fields: they read the callback and clear autoLogin.
 */
package com.solnomex.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.melredor.sdk.MLSDK;
import com.ml.utils.CusLoadingDialog;
import com.solnomex.u8sdk.manlingsdk.VKLoginSDK;

/**
 * Entry of the account screens. Login goes through the agreement gate, then auto login with the
 * stored refresh token, else the login screen.
 */
public class HWGame {
    /**
     * Set on every Login call; LoadingCloseListener clears it when the user closes the loading
     * dialog.
     */
    public static boolean autoLogin;
    public static boolean isAutoLogining;
    public static CusLoadingDialog loadingDialog;
    public static HWOnLoginListener loginCallBack;
    static String googleClientId;

    /**
     * Only the Google client id is kept; the login screen's Google button passes it to the sign-in
     * call.
     */
    public static void init(Activity activity, String clientId, String paramString2, String paramString3, String paramString4) {
        googleClientId = clientId;
    }

    private static SharedPreferences getPreferences(Activity activity) {
        return activity.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
    }

    public static void Login(Activity activity, HWOnLoginListener listener) {
        loginCallBack = listener;
        autoLogin = true;
        SharedPreferences preferences = getPreferences(activity);
        // Both agreement flags must be true. ServiceFirstClickListener stores them together, so
        // while either is missing every Login goes to ServiceFirstActivity.
        if (!preferences.getBoolean("praService", false) || !preferences.getBoolean("fwService", false)) {
            activity.startActivity(new Intent(activity, ServiceFirstActivity.class));
        } else if (!TextUtils.isEmpty(preferences.getString("refreshToken", ""))) {
            activity.runOnUiThread(new ShowLoadingRunnable(activity, "solnomex"));
        } else {
            startActivity(activity);
        }
    }

    public static void requestLogin(Activity activity, String loginType) {
        new AutoLoginThread(getPreferences(activity).getString("refreshToken", ""), activity).start();
    }

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void logout(Activity activity, String type, Object paramObject) {
        // commit writes synchronously, so an immediate Login already finds an empty token and
        // opens the login screen instead of auto login; other type values only clear the tokens.
        getPreferences(activity).edit().putString("refreshToken", "").commit();
        MLSDK.getInstance().setCache("auto_refreshToken", "");
        if ("vk".equals(type)) {
            VKLoginSDK.getInstance().logout();
        } else if ("google".equals(type)) {
            GoogleSignIn.signOut(activity);
        }
    }
}
