/*
 * Passes the result of a VK login on to HWGame.loginCallBack and does nothing when no callback is
 * set. On success it saves "VK" as the last login type, blanks both cached refresh tokens and
 * closes LoginActivity.
 */
package com.solnomex.account;

import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.sdk.MLSDK;

import java.util.HashMap;

final class VkLoginListener implements OnLoginListener {
    final LoginActivity activity;

    VkLoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    public final void onFailure(HashMap map) {
        if (HWGame.loginCallBack == null) {
            return;
        }
        HWGame.loginCallBack.onFailure(map);
    }

    public final void onPaySuccess() {
    }

    public final void onSuccess(HashMap map) {
        // With no callback set, success returns early, so the login type is not saved and the
        // activity stays open.
        if (HWGame.loginCallBack == null) {
            return;
        }
        HWGame.loginCallBack.onSuccess(map);
        // commit writes synchronously, so the login type is on disk before finish runs.
        activity.preferences.edit().putString("sdk_login_type", "VK").commit();
        MLSDK.getInstance().setCache("refreshToken", "");
        MLSDK.getInstance().setCache("auto_refreshToken", "");
        activity.finish();
    }
}
