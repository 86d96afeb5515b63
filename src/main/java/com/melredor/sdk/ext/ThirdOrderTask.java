/*
 * Creates a server-side order for a payment off the main thread and then starts the matching
 * payment flow. doInBackground maps the MLPayParams given to execute into signed form fields, adds
 * channel extras under a ch_ prefix, and posts them to the URL given at construction.
 * onPostExecute reads the result code. Code 200 pays through the channel with the server's order
 * id and extData, 301 opens NetActivity on the returned payUrl for a page-based payment, and other
 * codes show the code and message in a toast. An empty response or an unparseable body is reported
 * in a dialog.
 */
package com.melredor.sdk.ext;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdOrderTask extends AsyncTask<MLPayParams, Void, String> {
    private MLPayParams payParams;
    private String url;
    private String resultCode;
    /**
     * Used to start NetActivity for code 301 and as the context for the failure toast.
     */
    private Activity activity;
    /**
     * Optional extra channel fields sent with the order; may be null.
     */
    private Map<String, String> mapChannelExt;

    public ThirdOrderTask(Activity activity, String url, Map<String, String> mapChannelExt) {
        this.activity = activity;
        this.url = url;
        this.mapChannelExt = mapChannelExt;
    }

    @Override
    protected String doInBackground(MLPayParams... args) {
        // Only the first argument is used, so execute must receive at least one MLPayParams. It is
        // kept in a field for onPostExecute.
        payParams = args[0];

        // The client order id is copied into orderExt before onPostExecute may replace the order
        // id with the server's one.
        payParams.setOrderExt(payParams.getOrderID());
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("amount", String.valueOf(payParams.getPrice()));
            params.put("productId", payParams.getProductId());
            params.put("productName", payParams.getProductName());
            params.put("productDesc", payParams.getProductDesc());
            params.put("roleId", payParams.getRoleId());
            params.put("roleName", payParams.getRoleName());
            params.put("serverId", payParams.getServerId());
            params.put("serverName", payParams.getServerName());
            params.put("channelId", ThirdGetParamsTool.getExtChannelId() + "");
            params.put("orderExt", payParams.getOrderID());
            params.put("accessToken", ThirdVerify.getAccessToken());
            params.put("level", Integer.toString(payParams.getRoleLevel()));
            // A null or empty currency falls back to CNY.
            if (payParams.getCurrency() != null && payParams.getCurrency().length() > 0) {
                params.put("currency", payParams.getCurrency());
            } else {
                params.put("currency", "CNY");
            }
            params.put("noticeUrl", "");
            // Non-empty values from the user token's extData are sent under ch_-prefixed keys, so
            // key sid becomes ch_sid; null or empty values are dropped.
            for (Map.Entry<String, String> entry : MLSDK.getInstance().getUToken().getExtData().entrySet()) {
                if (entry.getValue() != null && entry.getValue().length() > 0) {
                    String key = "ch_" + entry.getKey();
                    params.put(key, entry.getValue());
                }
            }

            if (mapChannelExt != null) {
                Log.e("pat test", "mapChannelExt: is not null");
                // Applied after the token extras, so on a key clash the value from mapChannelExt
                // wins.
                for (Map.Entry<String, String> entry : mapChannelExt.entrySet()) {
                    if (entry.getValue() != null && entry.getValue().length() > 0) {
                        String key = "ch_" + entry.getKey();
                        params.put(key, entry.getValue());
                    }
                }
            }

            Map<String, String> sys_params = MLHttpUtils.getHeaderParams();
            // The signature spans the form fields and the common headers and is added last, so it
            // is not part of its own input.
            sys_params.put("X-App-Sign", MLHttpUtils.Sign(params, sys_params, ThirdGetParamsTool.getExtAppkey()));
            String postResult = MLHttpUtils.sendPost(url, params, sys_params);

            Log.d("MLSDK", "The orderResult is " + postResult);
            return postResult;
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception returns an empty string, which onPostExecute reports as a null response
            // in a dialog.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if(TextUtils.isEmpty(result)) {
            Log.e("MLSDK", "response is null");
            MLSDK.getInstance().showDialog("get third order failed, response is null");
            return;
        }

        try {
            JSONObject jsonMain = new JSONObject(result);
            int code = jsonMain.getInt("result");
            if (code == 200) {
                // 客户端的订单号这里一定要重新set一下
                JSONObject subObj = jsonMain.getJSONObject("data");
                String order_id = subObj.getString("orderId");
                // The server's orderId replaces the client one, which survives only in orderExt,
                // before the channel payment starts.
                payParams.setOrderID(order_id);
                payParams.setExtension(subObj.getString("extData"));
                SolnoMexSDK.getInstance().channelPay(payParams);
            } else if (code == 301) {
                //处理跳转页面的支付
                JSONObject subObj = jsonMain.getJSONObject("data");
                String order_id = subObj.getString("orderId");
                payParams.setOrderID(order_id);
                Intent it = new Intent();
                String payUrl = subObj.getString("payUrl");
                // A relative payUrl is joined to the ext main URL, so /pay?id=7 becomes that base
                // followed by /pay?id=7. Anything starting with http, including https, is used as
                // is.
                payUrl = payUrl.startsWith("http") ? payUrl : (ThirdGetParamsTool.getExtMainUrl() + payUrl);
                it.putExtra("url", payUrl);
                it.setClass(activity, NetActivity.class);
                // Started with request code 0 and a fade transition; NetActivity reads the url
                // extra in onCreate.
                activity.startActivityForResult(it, 0);
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                String desc = jsonMain.optString("msg");
                // Combines the code and msg, so code 500 with msg busy shows code:500 reason:busy.
                // A missing msg leaves the reason empty.
                resultCode = code + " reason:" + desc;
                MLSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "code:" + resultCode, Toast.LENGTH_LONG).show();
                    }
                });
                Log.d("MLSDK", "get order failed. code:" + code);
            }
        } catch (Exception e) {
            Log.e("MLSDK", "获取订单号失败，解析服务端返回失败.third reponse:" + result);

            // A body containing sdkerror1 is shown whole; any other parse failure shows only the
            // exception message.
            if (result != null && result.contains("sdkerror1")) {
                MLSDK.getInstance().showDialog(result);
            } else {
                MLSDK.getInstance().showDialog("parse third order exception:" + e.getMessage());
            }
            e.printStackTrace();
        }
    }
}
