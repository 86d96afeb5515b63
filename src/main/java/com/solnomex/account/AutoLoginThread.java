/*
 * Runs on its own thread to sign the player back in with a saved refresh token, and only when
 * HWGame.autoLogin is set. It posts a signed request to the AutoLogin endpoint. On a reply whose
 * result is 200, it hands the fields of the reply's data object to HWGame.loginCallBack and caches
 * the new refresh token. Any other outcome clears HWGame.isAutoLogining and opens the login screen
 * through HWGame.startActivity.
 */
package com.solnomex.account;

import android.app.Activity;

import com.melredor.sdk.log.LogUtil;
import com.solnomex.utils.HttpProxy;
import com.ml.utils.HWSdkUtils;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class AutoLoginThread extends Thread {
    final Activity activity;
    final String refreshToken;

    AutoLoginThread(String refreshToken, Activity activity) {
        this.refreshToken = refreshToken;
        this.activity = activity;
    }

    public final void run() {
        LogUtil.d("show login autoLogin ..." + HWGame.autoLogin);
        if (HWGame.autoLogin) {
            HWGame.isAutoLogining = true;
            HashMap params = new HashMap();
            params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
            params.put("refreshToken", this.refreshToken);
            Map headers = MLHttpUtils.getHeaderParams();
            // The signature is made after both maps are filled, so it is taken over the final
            // parameters and headers.
            headers.put("X-App-Sign", MLHttpUtils.Sign(params, headers, HWSdkUtils.getAppKey()));
            boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/AutoLogin", params, headers);
            LogUtil.d("show login flag ..." + flag);
            if (flag) {
                try {
                    // A JSONException here (a reply without result or data) falls through to the
                    // login screen below.
                    JSONObject reply = new JSONObject(HttpProxy.getResult());
                    HashMap loginInfo = new HashMap();
                    // Only result 200 counts as success; any other code, such as 401, opens the
                    // login screen and does not report a failure to the callback.
                    if (reply.getInt("result") == 200) {
                        JSONObject data = reply.getJSONObject("data");
                        String strRefreshToken = data.optString("refreshToken");
                        HWGame.isAutoLogining = false;
                        Iterator iter = data.keys();
                        while (iter.hasNext()) {
                            String key = iter.next().toString();
                            Object value = data.get(key);
                            // Every value is flattened with toString, so a number becomes text
                            // like "123" and a nested object becomes its JSON text.
                            loginInfo.put(key, value.toString());
                        }
                        // A server field named "solnomex" would be overwritten by this entry.
                        loginInfo.put("solnomex", "solnomex");
                        // The returned token replaces the cached one for the next auto login.
                        MLSDK.getInstance().setCache("auto_refreshToken", strRefreshToken);
                        if (HWGame.loginCallBack != null) {
                            HWGame.loginCallBack.onSuccess(loginInfo);
                        }
                    } else {
                        HWGame.isAutoLogining = false;
                        HWGame.startActivity(activity);
                    }
                    // Returning here skips the fallback below, because the non-200 branch has
                    // already opened the login screen.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached when the POST itself failed or its reply could not be read.
            HWGame.isAutoLogining = false;
            HWGame.startActivity(activity);
        }
    }
}
