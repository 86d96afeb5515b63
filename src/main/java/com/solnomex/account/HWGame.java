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
    public static boolean autoLogin;
    public static boolean isAutoLogining;
    public static CusLoadingDialog loadingDialog;
    public static HWOnLoginListener loginCallBack;
    static String googleClientId;

    public static void init(Activity paramActivity, String clientId, String paramString2, String paramString3, String paramString4) {
        googleClientId = clientId;
    }

    private static SharedPreferences getPreferences(Activity paramActivity) {
        return paramActivity.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
    }

    public static void Login(Activity paramActivity, HWOnLoginListener listener) {
        loginCallBack = listener;
        autoLogin = true;
        SharedPreferences preferences = getPreferences(paramActivity);
        if (!preferences.getBoolean("praService", false) || !preferences.getBoolean("fwService", false)) {
            paramActivity.startActivity(new Intent(paramActivity, ServiceFirstActivity.class));
        } else if (!TextUtils.isEmpty(preferences.getString("refreshToken", ""))) {
            paramActivity.runOnUiThread(new ShowLoadingRunnable(paramActivity, "solnomex"));
        } else {
            startActivity(paramActivity);
        }
    }

    public static void requestLogin(Activity paramActivity, String loginType) {
        new AutoLoginThread(getPreferences(paramActivity).getString("refreshToken", ""), paramActivity).start();
    }

    public static void startActivity(Activity paramActivity) {
        paramActivity.startActivity(new Intent(paramActivity, LoginActivity.class));
    }

    public static void logout(Activity paramActivity, String type, Object paramObject) {
        getPreferences(paramActivity).edit().putString("refreshToken", "").commit();
        MLSDK.getInstance().setCache("auto_refreshToken", "");
        if ("vk".equals(type)) {
            VKLoginSDK.getInstance().logout();
        } else if ("google".equals(type)) {
            GoogleSignIn.signOut(paramActivity);
        }
    }
}
