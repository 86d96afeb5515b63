/*
 * Runs the login screen. The account and guest buttons post signed forms to the login server on a
 * worker thread, and the reply comes back on the UI thread through LoginHandler to
 * LoginGuestFinish. Google and VK logins go through their SDK singletons with listener objects,
 * and Huawei login goes through an activity result. onActivityResult routes each result: request
 * code 8888 goes to Huawei, everything else to VK and Google. A successful server login hands the
 * reply's data to SolnoMexSDK and to HWGame.loginCallBack before the screen closes.
 */
package com.solnomex.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;
import com.melredor.sdk.utils.ResourceHelper;
import com.ml.utils.HWSdkUtils;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.solnomex.u8sdk.manlingsdk.VKLoginSDK;
import com.solnomex.utils.HttpProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account, guest, Google, VK and Huawei login. Server replies reach LoginGuestFinish through
 * LoginHandler (11/12 loading dialog, 10 network failure, 20 reply).
 */
public class LoginActivity extends MLbaseActivity implements View.OnClickListener {
    /**
     * Request code for the Huawei sign-in intent; it differs from the Google SDK's 9001, so
     * onActivityResult can tell the two apart.
     */
    private static final int HUAWEI_SIGN_IN = 8888;
    /**
     * The AccountMsg preferences, the same file name HWGame reads; the login type is written here
     * after a server login.
     */
    SharedPreferences preferences;
    Dialog loadingDialog;
    private LoginHandler handler;
    private EditText userNameEdit;
    private EditText passwordEdit;
    private boolean vkStarted;

    /**
     * Resolves a view id by name through ResourceHelper; for example, id("hw_login_btn") looks up
     * R.id.hw_login_btn.
     */
    private int id(String name) {
        return ResourceHelper.getIdentifier(this, "R.id." + name);
    }

    /**
     * Looks up a string resource by name in the same way and returns its text.
     */
    private String text(String name) {
        return getString(ResourceHelper.getIdentifier(this, "R.string." + name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_login"));
        preferences = getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
        handler = new LoginHandler(this);
        userNameEdit = (EditText) findViewById(id("hw_login_username"));
        passwordEdit = (EditText) findViewById(id("hw_login_password"));
        // All seven buttons share this activity as their listener; onClick tells them apart by
        // comparing view ids.
        String[] buttons = {"hw_login_btn", "hw_login_guest", "hw_login_google", "hw_login_vk",
                "hw_login_huawei", "hw_login_forget", "hw_login_modify"};
        for (String name : buttons) {
            findViewById(id(name)).setOnClickListener(this);
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new UiVisibilityListener(this));
    }

    void hideBottomUIMenu() {
        hideSystemUi();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == id("hw_login_btn")) {
            // Only the user name is trimmed; the password is sent as typed, so any spaces in it
            // count.
            String userName = userNameEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            // Empty fields stop here with a toast, before any request is made.
            if (userName.length() == 0 || password.length() == 0) {
                Toast.makeText(this, text("hw_login_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
            params.put("userName", userName);
            // The password leaves the device only as RSA ciphertext, encrypted with the key
            // HWSdkUtils supplies.
            params.put("password", RSAUtils.encrypt(password, HWSdkUtils.getPublicKey(), "utf-8"));
            post("/Login", params);
        } else if (viewId == id("hw_login_guest")) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("channelId", Integer.toString(HWSdkUtils.getCurrChannel()));
            // The guest request carries no user input, only the channel and the device id that
            // MLSDK reports.
            params.put("deviceId", MLSDK.getInstance().getImei(this));
            post("/GuestLogin", params);
        } else if (viewId == id("hw_login_google")) {
            SolnomexGoogleLoginSDK.getInstance().login(this, HWGame.googleClientId, new GoogleLoginListener(this));
        } else if (viewId == id("hw_login_vk")) {
            // Set before initSDK so that later activity results are forwarded to VKLoginSDK.
            vkStarted = true;
            VKLoginSDK.getInstance().initSDK(this, new VkLoginListener(this));
            VKLoginSDK.getInstance().login(this);
        } else if (viewId == id("hw_login_huawei")) {
            // The result comes back in onActivityResult under HUAWEI_SIGN_IN.
            startActivityForResult(AccountAuthManager.getSignInIntent(this), HUAWEI_SIGN_IN);
        } else if (viewId == id("hw_login_forget")) {
            // The forgotten-password screen returns to BindLoginActivity, which takes this screen's place.
            startActivity(new Intent(this, ForgetPassActivity.class));
            finish();
            // Zero animations switch screens without a transition.
            overridePendingTransition(0, 0);
        } else if (viewId == id("hw_login_modify")) {
            startActivity(new Intent(this, MotifyPassword.class));
        }
    }

    /**
     * Signs and sends the request off the UI thread; the reply goes to the handler.
     */
    private void post(final String path, final Map<String, String> params) {
        // Network work runs here, off the UI thread; only handler messages touch the UI.
        new Thread() {
            @Override
            public void run() {
                Map<String, String> headers = MLHttpUtils.getHeaderParams();
                // Sign sees the headers before X-App-Sign is put in them, so the signature covers
                // the form and the base headers only.
                headers.put("X-App-Sign", MLHttpUtils.Sign(params, headers, HWSdkUtils.getAppKey()));
                // Messages go out in a fixed order for success and failure alike: 11 opens the
                // loading dialog, then 20 with the reply text or 10 with the error text, then 12
                // closes the dialog.
                sendToHandler(11, null);
                if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + path, params, headers)) {
                    // getResult is read right after sendPost returns true, on the same thread.
                    sendToHandler(20, HttpProxy.getResult());
                } else {
                    sendToHandler(10, text("hw_login_net_error"));
                }
                sendToHandler(12, null);
            }
        }.start();
    }

    /**
     * obj is the reply or error text, or null for messages 11 and 12.
     */
    private void sendToHandler(int what, String obj) {
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }

    /**
     * Called from LoginHandler with the raw reply; any result other than 200 shows the server's
     * msg and keeps the screen open.
     */
    void LoginGuestFinish(String reply) {
        try {
            JSONObject obj = new JSONObject(reply);
            if (obj.optInt("result") != 200) {
                Toast.makeText(this, obj.optString("msg"), Toast.LENGTH_SHORT).show();
                return;
            }
            // getJSONObject throws when data is missing or is not an object; the catch below then
            // shows the network error toast and the screen stays open.
            JSONObject data = obj.getJSONObject("data");
            SolnoMexSDK.getInstance().loginResponse(data.toString());
            HashMap<String, String> map = new HashMap<String, String>();
            // Every data value is flattened to text; for example, data {uid: 5, vip: true} gives
            // uid "5" and vip "true", and the solnomex key is added next.
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, data.get(key).toString());
            }
            // Marks the map as a server login, in the way the haiwai key marks Huawei and Google
            // results.
            map.put("solnomex", "solnomex");
            // commit writes synchronously, before the callback runs.
            preferences.edit().putString("sdk_login_type", "solnomex").commit();
            // With no callback set, the login is still recorded in SolnoMexSDK and the screen
            // still closes.
            if (HWGame.loginCallBack != null) {
                HWGame.loginCallBack.onSuccess(map);
            }
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, text("hw_login_net_error"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Huawei results are handled here alone and return early, so the VK and Google SDKs never
        // see request code 8888.
        if (requestCode == HUAWEI_SIGN_IN) {
            AuthAccount account = AccountAuthManager.parseAuthResultFromIntent(resultCode, data);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("haiwai", "huawei");
            // A null account, from a cancel or a failure, is reported as code -1 with the cancel
            // text.
            if (account != null) {
                map.put("username", account.getOpenId());
                map.put("access_token", account.getAccessToken());
                map.put("loginCode", "0");
                // The success map has the same keys as the Google one, with haiwai set to huawei.
                new HuaweiLoginListener(this).onSuccess(map);
            } else {
                map.put("code", "-1");
                map.put("msg", text("hw_login_cancel"));
                new HuaweiLoginListener(this).onFailure(map);
            }
            return;
        }
        // VKLoginSDK hands its callback to VK, which is only set once the VK button was used.
        if (vkStarted) {
            VKLoginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Google's SDK receives every other result and ignores codes other than its own.
        SolnomexGoogleLoginSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
