/*
 * Lazily created singleton that every other part of the SDK reaches through getInstance(). init()
 * must run first: it stores the host activity, the properties and the preferences cache, and it
 * starts the channel SDK. Until then, getters that read params or context throw. Game-facing
 * results pass through onResult, onLoginResult, onAuthResult and onLogout to the listener. Login
 * verification runs on a worker thread, and its token comes back to the main thread through
 * runOnMainThread.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melredor.sdk.log.LogUtil;
import com.melredor.sdk.permission.PermissionManager;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.verify.MelreDorToken;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The one core object: holds the host activity and the settings from assets/mlsdk.properties,
 * keeps the "AccountMsg" cache, relays results to the game's MelreDorListener and creates the
 * channel SDK (SolnoMexSDK).
 */
public class MLSDK {
    private static MLSDK instance;
    private Activity context;
    private MLSDKParams params;
    private SharedPreferences cache;
    private MelreDorListener listener;
    private MLActivityCallbackAdapter activityCallback;
    /**
     * Starts non-null, and onAuthResult only ever stores a constructed token, so getUToken() and
     * getAccessToken() never meet a null token.
     */
    private MelreDorToken uToken = new MelreDorToken(null);
    /**
     * Bound to the main looper, so posts from any thread run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MLSDK getInstance() {
        if (instance == null) {
            instance = new MLSDK();
        }
        return instance;
    }

    public void init(Activity activity) {
        Properties properties = new Properties();
        try {
            InputStream in = activity.getAssets().open("mlsdk.properties");
            properties.load(in);
            in.close();
        } catch (Exception e) {
            // A missing or unreadable file is only logged, and init continues with empty
            // properties.
            LogUtil.e("load mlsdk.properties failed:" + e);
        }
        init(activity, new MLSDKParams(properties));
    }

    public void init(Activity activity, MLSDKParams params) {
        this.context = activity;
        this.params = params;
        // The cache must be opened before setCache below, which writes through it.
        cache = activity.getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
        // Each init bumps the stored count; on a fresh install the missing key reads as 0, so 1 is
        // stored.
        setCache("ml_vists", Integer.toString(getVists() + 1));
        // Runs last, so the channel SDK can already read this object's context, params and cache.
        SolnoMexSDK.getInstance().initSDK(activity, params);
    }

    public Activity getContext() {
        return context;
    }

    public Application getApplication() {
        return context.getApplication();
    }

    public MLSDKParams getSDKParams() {
        return params;
    }

    public String getAppID() {
        return params.getString("AppID");
    }

    public String getAppKey() {
        return params.getString("AppKey");
    }

    public int getCurrChannel() {
        return params.getInt("Channel");
    }

    public String getCurrChannelBid() {
        return params.getString("ChannelBid");
    }

    public String getMainURL() {
        return params.getString("MainURL");
    }

    public String getPublicKey() {
        return params.getString("PublicKey");
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public boolean isOverseasChannel() {
        return params.getBoolean("Overseas");
    }

    // No telephony or advertising service is used: both ids are the Android id.
    public String getAdVertisingID(Context ctx) {
        return MLSDKTools.getAndroidID(ctx);
    }

    public String getImei(Context ctx) {
        return MLSDKTools.getAndroidID(ctx);
    }

    // Number of SDK starts on this install, this one included.
    public int getVists() {
        // Before init the cache is null, so this also returns 0.
        String vists = getCache("ml_vists");
        return vists == null ? 0 : Integer.parseInt(vists);
    }

    public String getCache(String key) {
        return cache == null ? null : cache.getString(key, null);
    }

    public void setCache(String key, String value) {
        // commit() writes synchronously, so the value is on disk when this returns.
        cache.edit().putString(key, value).commit();
    }

    public void setActivityCallback(MLActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    /**
     * Lifecycle calls are forwarded only when an adapter is set; stop, restart, new intents and
     * configuration changes are ignored.
     */
    public void onCreate() {
        if (activityCallback != null) activityCallback.onCreate();
    }

    public void onStart() {
        if (activityCallback != null) activityCallback.onStart();
    }

    public void onResume() {
        if (activityCallback != null) activityCallback.onResume();
    }

    public void onPause() {
        if (activityCallback != null) activityCallback.onPause();
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and results are passed on; the permission names are dropped.
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs immediately, inside this call; from any other
        // thread it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public void setSDKListener(MelreDorListener listener) {
        this.listener = listener;
    }

    public void onResult(int code, String msg) {
        LogUtil.d("onResult:" + code + " " + msg);
        if (listener != null) listener.onResult(code, msg);
    }

    /**
     * Verifies the login map with {MainURL}/v2/User/Verify off the main thread, then reports the
     * token (a failed one when the server says no) through onAuthResult on the main thread.
     */
    public void onLoginResult(Map map) {
        // The listener sees the raw login map before verification starts.
        if (listener != null) listener.onLoginResult(map);
        // A copy is made so that adding channelId doesn't change the caller's map; for example,
        // with Channel=3 the copy gains channelId "3".
        final Map verifyParams = new HashMap(map);
        verifyParams.put("channelId", Integer.toString(getCurrChannel()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking network call stays off the main thread; a failed or null reply
                // still produces a token, which is passed on.
                final MelreDorToken token = new MelreDorToken(MLHttpUtils.signedPost(getMainURL() + "/v2/User/Verify", verifyParams, getAppKey()));
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onAuthResult(token);
                    }
                });
            }
        }).start();
    }

    public void onAuthResult(MelreDorToken token) {
        // The stored token is replaced even when verification failed, so the next order uses
        // whatever this token holds.
        this.uToken = token;
        if (listener != null) listener.onAuthResult(token);
    }

    public MelreDorToken getUToken() {
        return uToken;
    }

    public String getAccessToken() {
        return uToken.getToken();
    }

    public void onLogout() {
        if (listener != null) listener.onLogout();
    }

    public void showTips(final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Uses the host activity from init as the context, so tips and dialogs shown
                // before init have no context.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showDialog(final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }
}
