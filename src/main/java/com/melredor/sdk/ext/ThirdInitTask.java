/*
 * Runs the channel init request off the main thread and applies its answer on the main thread.
 * doInBackground builds a signed request from the channel id plus device and app headers, then
 * posts it to the /v2/Init path of the ext main URL with a 5000 ms timeout. onPostExecute hands
 * the raw text to postInit, which reads the server time offset, public key and extInfo and caches
 * them with MLSDK along with feature flags. postInit also replays a login that an earlier failed
 * init left pending. Any non-200 result or parse failure sets resetInit in the cache.
 */
package com.melredor.sdk.ext;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.melredor.MelreDorUser;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKTools;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdInitTask extends AsyncTask<Void, Void, String> {
    private String extInfo;
    private String publicKey;
    /**
     * Local time taken just before signing; postInit subtracts it from the server time.
     */
    private long nowTime;
    /**
     * Server time minus nowTime in milliseconds. For example, a server time of 10500 and a nowTime
     * of 10000 give 500.
     */
    private long curtime;
    private SharedPreferences hwpreferences;

    @Override
    protected String doInBackground(Void... args) {
        try {
            String url = ThirdGetParamsTool.getExtMainUrl();

            // An empty URL skips the request. The empty result then fails JSON parsing in
            // postInit, which sets resetInit.
            if (url.equals("")) {
                LogUtil.e("ThirdInitTask url is null");
                return "";
            }

            LogUtil.d("channleid:" + ThirdGetParamsTool.getExtChannelId());

            Map<String, String> params = new HashMap<String, String>();
            params.put("channelId", Integer.toString(ThirdGetParamsTool.getExtChannelId()));

            Map<String, String> sysParams = new HashMap<String, String>();
            String channelId = Integer.toString(ThirdGetParamsTool.getExtChannelId());
            // The last two digits of the channel id decide the advertising-id header: 1033 gives
            // "33" and adds it, and so does any overseas channel. An id shorter than two
            // characters makes substring throw, which the catch turns into a null result.
            String channelEnding = channelId.substring(channelId.length() - 2, channelId.length());
            if (Integer.parseInt(channelEnding) == 33 || MLSDK.getInstance().isOverseasChannel()) {
                sysParams.put("X-App-AdvId", MLSDK.getInstance().getAdVertisingID(MLSDK.getInstance().getContext()));
            }
            sysParams.put("X-App-AndroidId", MLSDKTools.getAndroidID(MLSDK.getInstance().getContext()));
            sysParams.put("X-App-MAC", MLSDKTools.getMac());
            sysParams.put("X-App-DeviceId", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));
            sysParams.put("X-App-DeviceModel", android.os.Build.MODEL);
            sysParams.put("X-App-PackId", MLSDK.getInstance().getCurrChannelBid());
            sysParams.put("X-App-OS", "Android");
            // The subtraction runs before the string join, so a visit count of 3 is sent as "2".
            sysParams.put("X-App-Vists", MLSDK.getInstance().getVists() - 1 + "");
            sysParams.put("X-App-OSVersion", android.os.Build.VERSION.RELEASE);

            sysParams.put("X-App-NetType", MLSDKTools.GetNetworkType(MLSDK.getInstance().getContext()));
            sysParams.put("X-App-IMEI", MLSDK.getInstance().getImei(MLSDK.getInstance().getContext()));//与DeviceId相同
            sysParams.put("X-App-BId", MLSDK.getInstance().getPackageName());

            nowTime = System.currentTimeMillis();
            sysParams.put("X-App-Time", Long.toString(System.currentTimeMillis()));
            // Sign covers params and every header put so far, so all headers must be added before
            // this line. X-App-Sign itself is added afterwards and is not part of the signed data.
            sysParams.put("X-App-Sign", MLHttpUtils.Sign(params, sysParams, ThirdGetParamsTool.getExtAppkey()));

            Log.d("MLSDK", "init start" + System.currentTimeMillis());
            // Any exception up to here ends in a null result, which postInit also treats as a
            // failure because it cannot be parsed.
            String result = MLHttpUtils.sendPost(url + "/v2/Init", params, sysParams, 5000);
            Log.d("MLSDK", "init end" + System.currentTimeMillis());
            Log.d("MLSDK", "Init" + result);
            return result;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result){
        postInit(result);
    }

    public void postInit(String result){
        try {
            if(MLSDK.getInstance().getContext() != null){
                // Without a context the preferences stay null; this matters only for the 0x400
                // flag below.
                hwpreferences = MLSDK.getInstance().getContext().getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
            }
            JSONObject jsonMain = new JSONObject(result);
            int code = jsonMain.getInt("result");
            if (code == 200) {
                JSONObject subObj = jsonMain.getJSONObject("data");
                curtime = subObj.getLong("time") - nowTime;

                publicKey = subObj.getString("publicKey");
                extInfo = subObj.getString("extInfo");

                JSONObject extData = jsonMain.optJSONObject("extData");

                if (extData != null) {
                    // optString gives "" when channelId is absent, so the cache entry keyed
                    // childId@ plus the channel id can be stored empty.
                    String childId = extData.optString("channelId");
                    MLSDK.getInstance().setCache("childId@" + ThirdGetParamsTool.getExtChannelId(), childId);
                }

                MLSDK.getInstance().setCache("ext_publicKey", publicKey);
                MLSDK.getInstance().setCache("ext_extInfo", extInfo);

                int flag = subObj.getInt("flag");
                LogUtil.d("tchannelFlag:" + flag);
                // Bits are tested only for non-negative flags. For example, flag 0x300 (768) sets
                // showNotice and showFloatView but not showServiceView, and a negative flag sets
                // none.
                if(flag > -1 && (flag & 0x100) == 0x100){
                    MLSDK.getInstance().setCache("showNotice","true");
                }
                if(flag > -1 && (flag & 0x200) == 0x200){
                    MLSDK.getInstance().setCache("showFloatView","true");
                }
                if(flag > -1 && (flag & 0x400) == 0x400){
                    LogUtil.d("showServiceView");
                    // showServiceView goes to the AccountMsg preferences, not the MLSDK cache.
                    // With no preferences, the method returns here and skips the InitFail retry
                    // below.
                    if(hwpreferences!=null){
                        hwpreferences.edit().putString("showServiceView", "true").commit();

                    }else{
                        return;
                    }
                }
                String initFail = MLSDK.getInstance().getCache("InitFail");
                // A prior failed init left InitFail set to "true". The login is retried on the
                // main thread, and the flag is cleared there after login() returns.
                if (initFail != null && initFail.equals("true")) {
                    MLSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            MelreDorUser.getInstance().login();
                            MLSDK.getInstance().setCache("InitFail", "false");
                        }
                    });
                }
                Log.d("MLSDK", "LOAD CONFIG suc");
            } else {
                MLSDK.getInstance().setCache("resetInit", "true");
            }
        } catch (Exception e) {
            MLSDK.getInstance().setCache("resetInit", "true");
            e.printStackTrace();
        }
    }
}
