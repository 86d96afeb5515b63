/*
 * Asynchronous order creation. doInBackground builds the order fields from the pay params, the
 * auth token and the channel extras, then posts them signed with the app key. onPostExecute, on
 * the main thread, reads the reply and either starts the channel payment, opens the pay page or
 * reports the failure. The static payParams ties both phases together with the pay page, so only
 * one order is in flight at a time.
 */
package com.melredor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.ext.NetActivity;
import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Creates the order on the main server ({MainURL}/v2/Pay/CreateOrder). 200: the order id and
 * extension are set and the payment starts (SolnoMexSDK.pay); 301: the pay page opens in
 * NetActivity; otherwise the message is shown and reported as result 11.
 */
public class MLOrderTask extends AsyncTask<MLPayParams, Void, String> {
    // The order in progress; NetActivity's pay page finishes it.
    public static MLPayParams payParams;
    private final Activity activity;
    /**
     * Per-order channel extras; they are merged after the token's extras, so on a shared key they
     * win.
     */
    private final Map mapChannelExt;

    public MLOrderTask(Activity activity, Map mapChannelExt) {
        this.activity = activity;
        this.mapChannelExt = mapChannelExt;
    }

    @Override
    protected String doInBackground(MLPayParams... args) {
        MLPayParams pay = args[0];
        // Stored before the request so that onPostExecute and the pay page work on the same
        // object.
        payParams = pay;
        MLSDK sdk = MLSDK.getInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("amount", String.valueOf(pay.getPrice()));
        params.put("productId", pay.getProductId());
        params.put("productName", pay.getProductName());
        params.put("productDesc", pay.getProductDesc());
        params.put("roleId", pay.getRoleId());
        params.put("roleName", pay.getRoleName());
        params.put("serverId", pay.getServerId());
        params.put("serverName", pay.getServerName());
        params.put("channelId", Integer.toString(sdk.getCurrChannel()));
        params.put("orderExt", pay.getExtension());
        params.put("accessToken", sdk.getAccessToken());
        params.put("level", Integer.toString(pay.getRoleLevel()));
        // A null or empty currency is sent as "CNY".
        params.put("currency", pay.getCurrency() != null && pay.getCurrency().length() > 0 ? pay.getCurrency() : "CNY");
        params.put("noticeUrl", "");
        // Token extras go in first, so mapChannelExt overwrites any key they share.
        putChannelParams(params, sdk.getUToken().getExtData());
        putChannelParams(params, mapChannelExt);
        String result = MLHttpUtils.signedPost(sdk.getMainURL() + "/v2/Pay/CreateOrder", params, sdk.getAppKey());
        LogUtil.d("CreateOrder:" + result);
        return result;
    }

    /**
     * Copies entries under a "ch_" prefix and drops null or empty values; for example, {uid: "42",
     * tag: ""} adds only ch_uid=42.
     */
    private static void putChannelParams(Map<String, String> params, Map from) {
        if (from == null) {
            return;
        }
        for (Object key : from.keySet()) {
            Object value = from.get(key);
            if (value != null && value.toString().length() > 0) {
                params.put("ch_" + key, value.toString());
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        String msg = "network error";
        try {
            // A null reply keeps the message "network error".
            if (result != null) {
                JSONObject json = new JSONObject(result);
                int code = json.getInt("result");
                JSONObject data = json.optJSONObject("data");
                if (code == 200) {
                    // A reply with no data object throws here, and the failure is reported as "bad
                    // order reply".
                    payParams.setOrderID(data.getString("orderId"));
                    // The server's extData replaces the extension that was sent as orderExt.
                    payParams.setExtension(data.getString("extData"));
                    SolnoMexSDK.getInstance().pay(payParams);
                    return;
                } else if (code == 301) {
                    payParams.setOrderID(data.getString("orderId"));
                    String payUrl = data.getString("payUrl");
                    Intent it = new Intent(activity, NetActivity.class);
                    // A relative payUrl such as "/pay/7" is prefixed with MainURL; a URL starting
                    // with http is used as is.
                    it.putExtra("url", payUrl.startsWith("http") ? payUrl : MLSDK.getInstance().getMainURL() + payUrl);
                    // Request code 0 lets the result come back to the activity; this path reports
                    // no result of its own here.
                    activity.startActivityForResult(it, 0);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    return;
                }
                // Any other code reports "<code> <msg>", for example "500 busy".
                msg = code + " " + json.optString("msg");
            }
        } catch (Exception e) {
            msg = "bad order reply:" + result;
        }
        MLSDK.getInstance().showTips(msg);
        MLSDK.getInstance().onResult(11, msg);
    }
}
