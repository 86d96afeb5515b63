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

    AutoLoginThread(String paramString, Activity paramActivity) {
        this.refreshToken = paramString;
        this.activity = paramActivity;
    }

    public final void run() {
        LogUtil.d("show login autoLogin ..." + HWGame.autoLogin);
        // With autoLogin off nothing happens, and isAutoLogining is left as it was.
        if (HWGame.autoLogin) {
            HWGame.isAutoLogining = true;
            HashMap localHashMap1 = new HashMap();
            localHashMap1.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
            localHashMap1.put("refreshToken", this.refreshToken);
            Map localHashMap2 = MLHttpUtils.getHeaderParams();
            localHashMap2.put("X-App-Sign", MLHttpUtils.Sign(localHashMap1, localHashMap2, HWSdkUtils.getAppKey()));
            boolean flag = HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/AutoLogin", localHashMap1, localHashMap2);
            LogUtil.d("show login flag ..." + flag);
            if (flag) {
                try {
                    // A JSONException here (a reply without result or data) falls through to the
                    // login screen below.
                    JSONObject localJSONObject1 = new JSONObject(HttpProxy.getResult());
                    HashMap localHashMap3 = new HashMap();
                    // Any result other than 200 falls back to the full login screen.
                    if (localJSONObject1.getInt("result") == 200) {
                        JSONObject localJSONObject2 = localJSONObject1.getJSONObject("data");
                        // optString yields "" when the key is absent, and that empty string is
                        // what gets cached.
                        String strRefreshToken = localJSONObject2.optString("refreshToken");
                        HWGame.isAutoLogining = false;
                        Iterator iter = localJSONObject2.keys();
                        while (iter.hasNext()) {
                            String str = iter.next().toString();
                            Object paramMap = localJSONObject2.get(str);
                            // Every data field is flattened to a string, and nested objects become
                            // their JSON text.
                            localHashMap3.put(str, paramMap.toString());
                        }
                        // A server field named "solnomex" would be overwritten by this entry.
                        localHashMap3.put("solnomex", "solnomex");
                        // The token is cached before the callback runs.
                        MLSDK.getInstance().setCache("auto_refreshToken", strRefreshToken);
                        if (HWGame.loginCallBack != null) {
                            HWGame.loginCallBack.onSuccess(localHashMap3);
                        }
                    } else {
                        HWGame.isAutoLogining = false;
                        HWGame.startActivity(activity);
                    }
                    return;
                } catch (JSONException localJSONException) {
                    localJSONException.printStackTrace();
                }
            }
            // Reached when the POST itself failed or its reply could not be read.
            HWGame.isAutoLogining = false;
            HWGame.startActivity(activity);
        }
    }
}
