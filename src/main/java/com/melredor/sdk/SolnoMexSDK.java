/*
 * A singleton bridge between the host MLSDK layer and the account, payment, analytics and Firebase
 * services, reporting outcomes to the host through MLSDK.getInstance().onResult codes (1 init, 4
 * login success, 5 login fail, 10 pay success, 11 pay fail). The public initSDK copies channel
 * parameters into fields and then sets up Firebase, the login SDK and one billing path chosen by
 * isGoogle, registering activity callbacks that MLSDK forwards. login moves the SDKState value and
 * hands the login map either to an external verify task or to MLSDK. submitExtraData routes game
 * events to the analytics services, and pay chooses between an external order task and channelPay,
 * which opens Google billing or Xsolla. initSDK has to run first, because context, preferences,
 * mFirebaseAnalytics and the billing choice are only set there.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solnomex.account.HWGame;
import com.solnomex.account.HWOnLoginListener;
import com.solnomex.u8sdk.manlingsdk.SolnomexGoogleLoginSDK;
import com.solnomex.u8sdk.manlingsdk.SolnomexGooglePaySDK;
import com.solnomex.u8sdk.manlingsdk.XsollaPay;
import com.solnomex.u8sdk.manlingsdk.xsolla.CustomXsollPayActivity;
import com.solnomex.u8sdk.manlingsdk.util.AnalyticUtil;
import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.MLV2PluginFactory;
import com.solnomex.u8sdk.manlingsdk.util.MetaUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.melredor.sdk.utils.ResourceHelper;
import com.melredor.MelreDorPay;
import com.melredor.sdk.ext.ThirdGetParamsTool;
import com.melredor.sdk.ext.ThirdInitTask;
import com.melredor.sdk.ext.ThirdOrderTask;
import com.melredor.sdk.ext.ThirdVerify;
import com.melredor.sdk.ext.ThirdsubmitTask;
import com.melredor.sdk.permission.PermissionCallback;
import com.melredor.sdk.permission.PermissionManager;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SolnoMexSDK {
    /**
     * Remote Config key read after each fetch; when its boolean is true, an analytics event with
     * the same name is logged.
     */
    private static final String REMOTE_CONFIG_PREDICT_KEY = "prediction_spend";
    private Activity context;
    /**
     * Static "AccountMsg" preferences, assigned in initSDK; loginResponse writes the refresh token
     * here, so it depends on init having run.
     */
    private static SharedPreferences preferences;
    private static final String TAG = "SolnomexGameSDK";
    private String userId;
    /**
     * Set only by a successful login; logout calls HWGame.logout only while this is non-null.
     */
    private String mLoginType = null;
    private String appToken = null;
    private String reg_token = "";
    /**
     * Stays 0 when the channel parameters have no xsollaPay_AppId; passed to XsollaPay.init on the
     * non-Google path.
     */
    private int xsollaPay_AppId;
    /**
     * Filled in initSDK from the comma-separated google_product_id and google_subproduct_id
     * strings and handed to the Google pay SDK.
     */
    private List<String> skuListProduct = new ArrayList();
    private List<String> skuSubListProduct = new ArrayList();
    /**
     * Message code checked by mhandler, which passes msg.obj as a string to dealPayResult.
     */
    private final int PAY_FINISH = 100102;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseInAppMessaging mInAppMessaging;
    private String googleClientId;
    private String payerMax_AppId;
    /**
     * Empty until the asynchronous token fetch in initSDK succeeds; reportFcmToken sends whatever
     * value is held when its thread runs.
     */
    private String fcmToken = "";
    /**
     * Path appended to MLSDK's main URL for the device-token upload.
     */
    private String updataTokenUrl = "/v2/User/updateDeviceToken";
    private boolean isSandBox = false;
    /**
     * Request code used to start CustomXsollPayActivity; onActivityResult compares against it to
     * recognise that screen's result.
     */
    private int requestCode = 100999;
    private String mProductIdStr = null;
    private String mSubProductIdStr = null;
    /**
     * True only when payType is exactly "google"; it selects Google billing over Xsolla in init,
     * lifecycle callbacks, pay and enterGame.
     */
    private boolean isGoogle = false;
    private List<OrderFind> list = new ArrayList<>();

    /**
     * Runs the Third* tasks: 8 core threads, at most 10 threads, 3 s idle timeout and a queue of
     * 100, so threads above 8 start only once the queue is full.
     */
    Executor executor = new ThreadPoolExecutor(8, 10, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(100));
    /**
     * A Handler built without a Looper binds to the current thread's Looper, so the first
     * getInstance call must come from a thread that has one, such as the main thread.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PAY_FINISH) {
                // msg.obj must be non-null; its string form is the JSON that dealPayResult parses.
                dealPayResult(msg.obj.toString());
            }
        }
    };

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private static SolnoMexSDK instance;

    /**
     * Ordinals matter: login compares against StateLogined, the last constant, to refuse a second
     * login.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined,
    }

    private SDKState state;

    private SolnoMexSDK() {
        state = SDKState.StateDefault;
    }

    /**
     * Lazily creates the single instance on first call and returns the same object afterwards.
     */
    public static SolnoMexSDK getInstance() {
        if (instance == null) {
            instance = new SolnoMexSDK();
        }
        return instance;
    }

    /**
     * Keys checked with contains keep the field's previous value when absent (isSandBox, isGoogle,
     * googleClientId, xsollaPay_AppId); the rest are read unconditionally.
     */
    private void parseSDKParams(MLSDKParams mlsdkParams) {
        reg_token = mlsdkParams.getString("Reg_AppToken");
        if (mlsdkParams.contains("isSandBox"))
            isSandBox = mlsdkParams.getBoolean("isSandBox");

        if (mlsdkParams.contains("payType")) {
            String payType = mlsdkParams.getString("payType");
            // The comparison is case-sensitive, and isGoogle is never set back to false, so a
            // later parse without "google" leaves it true.
            if ("google".equals(payType)) {
                isGoogle = true;
            }
        }

        if (mlsdkParams.contains("google_web_client_id")) {
            googleClientId = mlsdkParams.getString("google_web_client_id");
            Log.d(TAG, "googleClientId:" + googleClientId);
        }

        // Kept as raw strings here and split into the SKU lists by the private initSDK.
        mProductIdStr = mlsdkParams.getString("google_product_id");
        mSubProductIdStr = mlsdkParams.getString("google_subproduct_id");

        if (mlsdkParams.contains("xsollaPay_AppId")) {
            xsollaPay_AppId = mlsdkParams.getInt("xsollaPay_AppId");
        }

        payerMax_AppId = mlsdkParams.getString("payerMax_AppId");

        Log.d(TAG, "reg_token:" + reg_token);
    }

    public String getPayerMax_AppId() {
        return payerMax_AppId;
    }

    /**
     * Parsing has to come first, because the private initSDK reads isGoogle, googleClientId, the
     * product strings and the Xsolla id.
     */
    public void initSDK(Activity activity, MLSDKParams mlsdkParams) {
        parseSDKParams(mlsdkParams);
        initSDK(activity);
    }

    /**
     * Returns "" for null params; otherwise stores the adJust_app_token value in appToken and
     * returns it, and initSDK uses it to start AnalyticUtil.
     */
    public String getAppToken(MLSDKParams mlsdkParams) {
        if (mlsdkParams == null) {
            Log.e(TAG, "MLSDKParams is null! ");
            return "";
        }
        appToken = mlsdkParams.getString("adJust_app_token");
        Log.e(TAG, "adJust_app_token = " + appToken);
        return appToken;
    }

    /**
     * Runs the whole setup in order and ends by setting StateInited and reporting result 1; login
     * may call it again when the resetInit cache flag is "true".
     */
    private void initSDK(Activity activity) {
        context = activity;

        preferences = context.getSharedPreferences("AccountMsg",
                Context.MODE_PRIVATE);

        // Clearing ext_publicKey means that, when Ext_URL starts with http, getPublicKey returns
        // "" and login stops early until that cache is filled again.
        MLSDK.getInstance().setCache("ext_publicKey", "");
        MLSDK.getInstance().setCache("ext_extInfo", "");

        // The external init task runs only when an external SDK is configured; a failure to submit
        // it is printed and init continues.
        if (ThirdGetParamsTool.isContainExtSdk()) {
            try {
                ThirdInitTask thirdInitTask = new ThirdInitTask();
                thirdInitTask.executeOnExecutor(executor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        FirebaseApp.initializeApp(context.getApplication());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mInAppMessaging = FirebaseInAppMessaging.getInstance();
        mInAppMessaging.setAutomaticDataCollectionEnabled(true);
        mInAppMessaging.setMessagesSuppressed(false);

        FirebaseCrashlytics.getInstance();
        // The token arrives asynchronously. On failure fcmToken stays "" and no topics are
        // subscribed; on success "game" and "android" are subscribed with the app id appended,
        // e.g. app id 123 gives "game123".
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        fcmToken = task.getResult();

                        Log.w(TAG, "token:" + fcmToken);

                        subscribeToTopic("game");
                        subscribeToTopic("android");
                    }
                });

        // MLSDK forwards the host activity's lifecycle events to this adapter.
        MLSDK.getInstance().setActivityCallback(new MLActivityCallbackAdapter() {
            @Override
            public void onCreate() {
                Log.d(TAG, "onCreate===========");
                // With Google billing, subscription purchases are queried each time the host
                // activity is created.
                if (isGoogle) {
                    SolnomexGooglePaySDK.getInstance().queryPurchases("subs");
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onResume() {
                super.onResume();
                Log.d(TAG, "onResume===========");
                AnalyticUtil.getInstance().resume();
            }

            @Override
            public void onPause() {
                AnalyticUtil.getInstance().pause();
            }

            @Override
            public void onDestroy() {
                super.onDestroy();
                // Releases the Google billing SDK when the host activity is destroyed.
                if (isGoogle) {
                    SolnomexGooglePaySDK.getInstance().onDestory();
                }
            }

            // The requestCode parameter hides the field of the same name. The result goes to
            // whichever pay SDK isGoogle selected at init. A method picked on
            // CustomXsollPayActivity (result code 100999) resumes the kept Xsolla order.
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                if (isGoogle) {
                    SolnomexGooglePaySDK.getInstance().onActivityResult(requestCode, resultCode, data);
                } else if (requestCode == SolnoMexSDK.this.requestCode && resultCode == 100999 && xsollaPayMap != null) {
                    xsollaPayMap.put("xsolla_Code", data.getStringExtra("code"));
                    XsollaPay.getInstance().goXsollaPay(MLSDK.getInstance().getContext(), xsollaPayMap);
                    // Clearing the kept order means a later result with the same codes does not
                    // resume it again; the next channelPay without a method sets a new one.
                    xsollaPayMap = null;
                } else {
                    XsollaPay.getInstance().onActivityResult(requestCode, resultCode, data);
                }
            }
        });

        //init Firebase
        initFirebaseRemote();

        // The string is split on commas without trimming: "a, b" gives "a" and " b". Trailing
        // empty entries are dropped by split. A repeated init starts the lists again.
        skuListProduct.clear();
        skuSubListProduct.clear();
        if (!TextUtils.isEmpty(mProductIdStr)) {
            String[] split = mProductIdStr.split(",");
            skuListProduct.addAll(Arrays.asList(split));
        }
        if (!TextUtils.isEmpty(mSubProductIdStr)) {
            String[] split = mSubProductIdStr.split(",");
            skuSubListProduct.addAll(Arrays.asList(split));
        }


        // The login SDK receives the Google web client id read from the channel parameters.
        HWGame.init(context, googleClientId, null, null, null);
        MetaUtil._instance.init(MLSDK.getInstance().getContext());
        // The Adjust token comes from MLSDK's own stored parameters, through getAppToken.
        AnalyticUtil.getInstance().init(getAppToken(MLSDK.getInstance().getSDKParams()));
        // Exactly one billing path is set up: the Google SDK with the product lists and a listener
        // that maps pay success to result 10 and failure to result 11 (logging non-empty failure
        // fields), or Xsolla with its app id and sandbox flag.
        if (isGoogle) {
            SolnomexGooglePaySDK.getInstance().init(context, googleClientId, skuListProduct, skuSubListProduct, new OnLoginListener() {
                @Override
                public void onSuccess(HashMap<String, String> map) {

                }

                @Override
                public void onPaySuccess() {
                    MLSDK.getInstance().onResult(10, "suc");
                }

                @Override
                public void onFailure(HashMap<String, String> hash) {
                    MLSDK.getInstance().onResult(11, "fail");
                    for (Map.Entry<String, String> entry : hash.entrySet()) {
                        if (entry.getValue() != null && entry.getValue().length() > 0)
                            Log.e(TAG, "key:" + entry.getKey() + "   value:" + entry.getValue());
                    }
                }
            });
        } else {
            XsollaPay.getInstance().init(xsollaPay_AppId, isSandBox);
        }

        // The first-open event is sent only while the Adjust_first_report cache value isn't
        // "true"; setting it afterwards keeps later inits from sending it again.
        if (!"true".equals(MLSDK.getInstance().getCache("Adjust_first_report"))) {
            HashMap<String, Object> eventMap = new HashMap<>();
            AnalyticUtil.getInstance().reportEvent(MetaUtil._instance.getFirstToken(), eventMap);
            MLSDK.getInstance().setCache("Adjust_first_report", "true");
        }

        state = SDKState.StateInited;

        MLSDK.getInstance().onResult(1, "init success");
    }

    /**
     * Checks run in this order: a pending resetInit re-runs init with the stored activity; an
     * empty public key marks InitFail and returns without a callback; an already logged-in state
     * returns silently.
     */
    public void login() {
        String resetInit = MLSDK.getInstance().getCache("resetInit");
        if (resetInit != null && resetInit.equals("true")) {
            MLSDK.getInstance().setCache("resetInit", "false");
            Log.d(TAG, "ht 初始化失败,下次等自动初始化");
            this.initSDK(context);
        }
        String publicKey = getPublicKey();
        if (publicKey == null || publicKey.length() == 0) {
            MLSDK.getInstance().setCache("InitFail", "true");
            Log.d(TAG, "ht 正在初始化，稍后自动执行登录");
            return;
        }
        // Only StateLogined blocks; while a login is still pending (StateLogin) another call
        // starts a second HWGame.Login.
        if (state.ordinal() >= SDKState.StateLogined.ordinal()) {
            return;
        }
        state = SDKState.StateLogin;

        HWGame.Login(context, new HWOnLoginListener() {

            @Override
            public void onSuccess(HashMap map) {
                state = SDKState.StateLogined;
                // The login type is kept because logout needs it. Without a "haiwai" value it is
                // "solnomex".
                if (map.get("haiwai") != null && !"".equals(map.get("haiwai"))) {
                    // The "haiwai" value comes from the login SDK's result map; any non-null,
                    // non-empty value is kept as the login type.
                    mLoginType = map.get("haiwai").toString();
                    Log.d(TAG, mLoginType);
                } else {
                    mLoginType = "solnomex";
                }
                MLSDK.getInstance().onResult(4, "login success");


                // With an external SDK the login map goes to ThirdVerify on the executor;
                // otherwise it goes straight to MLSDK.onLoginResult.
                if (ThirdGetParamsTool.isContainExtSdk()) {
                    new ThirdVerify().executeOnExecutor(executor, map);
                } else {
                    MLSDK.getInstance().onLoginResult(map);
                }
            }

            @Override
            public void onPaySuccess() {

            }

            @Override
            public void onFailure(HashMap map) {
                Log.d(TAG, "sdk:" + map.get("code"));
                // Only failure code "-1" is reported to the host, as result 5; other codes are
                // only logged.
                if (map.get("code") != null && "-1".equals(map.get("code"))) {
                    MLSDK.getInstance().onResult(5, "login fail " + map.get("msg"));
                    Log.d(TAG, "sdk:" + map.get("msg"));
                }

            }
        });
        // The login analytics are sent as soon as the login is started, before its outcome is
        // known.
        HashMap<String, Object> eventMap = new HashMap<>();
        AnalyticUtil.getInstance().reportEvent(MetaUtil._instance.getLoginToken(), eventMap);
        Bundle bundle = new Bundle();
        bundle.putString("method", "login");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

    }

    /**
     * Missing numeric fields read as 0 through optInt, so regFlag 0 sends no sign-up event and
     * regDays 0 matches the initial "0" cache.
     */
    public void loginResponse(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            int regFlag = obj.optInt("regFlag");
            String refreshToken = obj.optString("refreshToken");
            userId = obj.optString("userId");
            int regDays = obj.optInt("regDays");

            // Setting "0" first keeps the later equals call from running on a null cache value.
            if (TextUtils.isEmpty(MLSDK.getInstance().getCache("Firebase_ReportDays"))) {
                MLSDK.getInstance().setCache("Firebase_ReportDays", "0");
            }

            // commit writes synchronously, so the refresh token is on disk before the analytics
            // calls.
            preferences.edit().putString("refreshToken", refreshToken)
                    .commit();
            Log.e("TAG", "regFlag:" + regFlag);

            HashMap<String, Object> eventMap = new HashMap<>();
            if (regFlag == 1) {
                AnalyticUtil.getInstance().reportEvent(MetaUtil._instance.getRegisterToken(), eventMap);
                Bundle bundle = new Bundle();
                bundle.putString("method", "register");
                // For the current channel id 610290033 the sign-up is logged under a custom event
                // name instead of SIGN_UP.
                if ("610290033".equals("" + MLSDK.getInstance().getCurrChannel())) {
                    mFirebaseAnalytics.logEvent("huanpi_af_complete_registration", bundle);
                } else {
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
                }
            }


            // A retention event is sent only when regDays differs from the cached value, e.g.
            // cache "0" and regDays 1 sends Day1Retention and stores "1"; another login with
            // regDays 1 sends nothing.
            if (!MLSDK.getInstance().getCache("Firebase_ReportDays").equals("" + regDays)) {
                MLSDK.getInstance().setCache("Firebase_ReportDays", "" + regDays);

                AnalyticUtil.getInstance().reportEvent(MetaUtil._instance.getDayToken("" + regDays), eventMap);
                mFirebaseAnalytics.logEvent("Day" + regDays + "Retention", new Bundle());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null token skips the upload but an empty one does not; params are signed with the headers
     * and the app key into X-App-Sign, the POST runs on a new thread, and the response is only
     * logged.
     */
    private void reportFcmToken(final String accessToken) {
        if (fcmToken == null) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                String url = MLSDK.getInstance().getMainURL() + updataTokenUrl;
                //参数
                Map<String, String> params = new HashMap<>();
                params.put("accessToken", accessToken);
                params.put("fcmToken", fcmToken);
                //请求头
                Map<String, String> headers = MLHttpUtils.getHeaderParams();
                String xappsign = MLHttpUtils.Sign(params, headers, MLSDK.getInstance().getAppKey());
                headers.put("X-App-Sign", xappsign);
                //发送post请求
                result = MLHttpUtils.sendPost(url, params, headers);
                LogUtil.d("updateDeviceToken:" + result);
            }
        }).start();
    }

    /**
     * Every exception in this method is caught by the outer catch, printed and dropped. A null
     * argument, a bad number or an unknown event never reaches the caller.
     */
    public void submitExtraData(MLUserExtraData data) {
        try {
            Log.d(TAG, "data :" + data.getMapUserExtraData());
            if (data == null || data.getMapUserExtraData() == null) {
                Log.e(TAG, "submitExtraData data is null or eventParams is null");

                return;
            }

            // The external submit task receives the same data and runs alongside the local routing
            // below.
            if (ThirdGetParamsTool.isContainExtSdk()) {
                try {
                    ThirdsubmitTask mThirdsubmitTask = new ThirdsubmitTask();
                    mThirdsubmitTask.executeOnExecutor(executor, data);
                } catch (Exception e) {
                    Log.e(TAG, "submitExtraData fail:" + e.getMessage());
                }
            }

            Map<String, String> eventParams = data.getMapUserExtraData();
            String eventName = eventParams.get("eventName");
            if (eventName == null) {
                return;
            }

            // When true, the SDK reports createRole itself, and game-sent "create_role" events on
            // the AppsFlyer and Firebase routes are dropped so the event is not counted twice.
            boolean afReportCreateRole = MLV2PluginFactory.getInstance().isAfReportCreateRole(MLSDK.getInstance().getContext());

            if (eventName.equals("createRole") || eventName.equals("enterGame")) {
                String gameRoleID = eventParams.get("roleId");
                MLSDK.getInstance().getUToken();
                // Asks for notification permission at most once, as guarded inside by a cache
                // flag.
                requsetNotifitionsPermission();

                if (eventName.equals("createRole") && afReportCreateRole) {
                    HashMap<String, Object> eventMap = new HashMap<>();
                    Log.d(TAG, "create_role");
                    AnalyticUtil.getInstance().reportEvent(MetaUtil._instance.getCreateRoleToken(), eventMap);
                    mFirebaseAnalytics.logEvent("create_role", new Bundle());
                }

                if (eventName.equals("enterGame")) {
                    // On entering the game, the FCM token is uploaded with the current access
                    // token.
                    reportFcmToken(MLSDK.getInstance().getAccessToken());

                    String ext_refreshToken = MLSDK.getInstance().getCache("ext_refreshToken");
                    // An external refresh token replaces the stored one in preferences and is
                    // cached as auto_refreshToken.
                    if (!TextUtils.isEmpty(ext_refreshToken) && ThirdGetParamsTool.isContainExtSdk()) {
                        SharedPreferences preferences = MLSDK.getInstance().getContext().getSharedPreferences("AccountMsg", Context.MODE_PRIVATE);
                        preferences.edit().putString("refreshToken", ext_refreshToken).commit();
                        MLSDK.getInstance().setCache("auto_refreshToken", ext_refreshToken);
                    }

                    if (isGoogle) {
                        // Google in-app purchases are queried again on each game entry.
                        SolnomexGooglePaySDK.getInstance().queryPurchases("inapp");
                    }
                }

            } else if (eventName.equals("upgrade")) {
                Map<String, Object> goodsParam = new HashMap<String, Object>();
                String roleLevel = eventParams.get("roleLevel");
                if (roleLevel != null && roleLevel.length() > 0) {
                    goodsParam.put("af_level", Integer.parseInt(roleLevel));
                }
                AnalyticUtil.getInstance().reportEvent(MetaUtil._instance.getUpgradeToken(), goodsParam);
            }

            // This chain runs after the one above, so every event name is tested again; AppsFlyer
            // matches case-insensitively and forwards all other params as strings under the
            // logEvent name.
            if (eventName.equalsIgnoreCase("AppsFlyer")) {
                String logEvent = eventParams.get("logEvent");
                if (afReportCreateRole && "create_role".equals(logEvent))
                    return;

                Map<String, Object> goodsParam = new HashMap<String, Object>();

                if (logEvent != null && logEvent.length() > 0) {
                    for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (key.equals("eventName") || key.equals("logEvent")) {
                            continue;
                        }
                        goodsParam.put(key, value);
                    }
                    AnalyticUtil.getInstance().reportEvent(logEvent, goodsParam);
                }
            } else if (eventName.equals("Firebase")) {
                Bundle bundle = new Bundle();
                String logEvent = eventParams.get("logEvent");

                if (afReportCreateRole && "create_role".equals(logEvent))
                    return;

                if (FirebaseAnalytics.Event.SIGN_UP.equals(logEvent))
                    return;

                if (FirebaseAnalytics.Event.LOGIN.equals(logEvent))
                    return;

                if (FirebaseAnalytics.Event.BEGIN_CHECKOUT.equals(logEvent))
                    return;

                if (logEvent != null && logEvent.length() > 0) {
                    if (logEvent.equals("af_initiated_checkout"))
                        return;
                    for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (key.equals("eventName") || key.equals("logEvent")) {
                            continue;
                        } else if (key.equals(FirebaseAnalytics.Param.VALUE) && value != null) {
                            try {
                                bundle.putFloat(key, Float.parseFloat(value));
                            } catch (Exception e) {
                                bundle.putString(key, value);
                            }
                        } else {
                            bundle.putString(key, value);
                        }

                    }
                    Log.d(TAG, "bundle:" + bundle.toString());
                    mFirebaseAnalytics.logEvent(logEvent, bundle);
                }
            } else if (eventName.equalsIgnoreCase("googleFiveStar") || eventName.equalsIgnoreCase("score")) {
                // The rating flow is opened on the main thread.
                MLSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        SolnomexGoogleLoginSDK.getInstance().openGoogleFiveStar();
                    }
                });
            } else if (eventName.equals("subscribeToTopic")) {
                String topic = eventParams.get("topic");
                subscribeToTopic(topic);
            } else if (eventName.equals("unsubscribeFromTopic")) {
                String topic = eventParams.get("topic");
                unsubscribeFromTopic(topic);
            }
            else if (eventName.equalsIgnoreCase("adJust")) {
                String eventToken = eventParams.get("eventToken");
                if (StringUtils.isNullorEmpty(eventToken)) {
                    eventToken = eventParams.get("logEvent");
                }
                HashMap<String, Object> eventMap = new HashMap<>();
                if (eventToken != null && eventToken.length() > 0) {
                    for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                        String key = entry.getKey();
                        if (key.equals("eventName") || key.equals("logEvent") || key.equals("eventToken")) {
                            continue;
                        }
                        String value = entry.getValue();
                        if (key.equals("revenue") || key.equals("af_price")) {
                            eventMap.put(key, Double.parseDouble(value));
                        } else
                            eventMap.put(key, value);
                    }
                }
                AnalyticUtil.getInstance().reportEvent(eventToken, eventMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With an external SDK the order is created on the external server's /v2/Pay/Order through
     * ThirdOrderTask, adding type "xsolla" and the cached ext_userId unless Google billing is
     * used; otherwise channelPay runs. Any exception becomes result 11.
     */
    public void pay(final MLPayParams mlPayParams) {
        try {
            if (ThirdGetParamsTool.isContainExtSdk()) {
                HashMap<String, String> payparamsMap = new HashMap<>();
                userId = MLSDK.getInstance().getCache("ext_userId");
                if (!isGoogle) {
                    payparamsMap.put("type", "xsolla");
                    payparamsMap.put("userId", userId);
                }
                String url = ThirdGetParamsTool.getExtMainUrl() + "/v2/Pay/Order";
                ThirdOrderTask thirdOrderTask = new ThirdOrderTask(MLSDK.getInstance().getContext(), url, payparamsMap);
                thirdOrderTask.executeOnExecutor(executor, mlPayParams);
            } else {
                channelPay(mlPayParams);
            }
        } catch (Exception e) {
            MLSDK.getInstance().onResult(11, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Stores the params, then takes Google billing or Xsolla; on Xsolla, a zero or empty method
     * code detours through CustomXsollPayActivity first.
     */
    public void channelPay(final MLPayParams mlPayParams) {
        this.mlPayParams = mlPayParams;

        if (isGoogle) {
            googlePurchase(mlPayParams);
        } else {
            try {
                String extension = mlPayParams.getExtension();
                // extension must be JSON with xsollaUserToken, productId and xsollaCode; getString
                // throws if any is missing. xsollaIsSandbox is optional and becomes "" when
                // absent. A JSONException here is reported as pay failure (code 11).
                JSONObject jb = new JSONObject(extension);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("token", jb.getString("xsollaUserToken"));
                map.put("productId", jb.getString("productId"));
                map.put("orderId", mlPayParams.getOrderID());
                map.put("xsolla_IsSandbox", jb.optString("xsollaIsSandbox"));//是否沙盒开启
                map.put("xsolla_Code", jb.getString("xsollaCode"));
                // Without a payment method id the player picks one first; onActivityResult then
                // puts it into the kept map and goes on to goXsollaPay.
                if (TextUtils.isEmpty(map.get("xsolla_Code")) || "0".equals(map.get("xsolla_Code"))) {
                    xsollaPayMap = map;
                    Intent intent = new Intent(MLSDK.getInstance().getContext(), CustomXsollPayActivity.class);
                    intent.putExtra("productId", mlPayParams.getProductId());
                    intent.putExtra("orderId", mlPayParams.getOrderID());
                    intent.putExtra("productDesc", mlPayParams.getProductDesc());
                    // The result comes back through the onActivityResult callback registered in
                    // initSDK, which checks requestCode and result code 100999.
                    MLSDK.getInstance().getContext().startActivityForResult(intent, requestCode);
                    return;
                }
                XsollaPay.getInstance().goXsollaPay(MLSDK.getInstance().getContext(), map);
            } catch (JSONException e) {
                MLSDK.getInstance().onResult(11, e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Last params given to channelPay.
     */
    private MLPayParams mlPayParams;
    /**
     * Pending Xsolla order that waits for a payment method from CustomXsollPayActivity; null when
     * none is waiting.
     */
    private HashMap<String, String> xsollaPayMap;

    /**
     * Adds the Xsolla type and userId only when there is no external SDK and Google billing is
     * off, asks MelreDorPay for the order, then sends begin-checkout analytics.
     */
    public void toChannelPayExt(Activity activity, MLPayParams mlPayParams, Map map) {

        if (!ThirdGetParamsTool.isContainExtSdk() && !isGoogle) {
            map.put("type", "xsolla");

            map.put("userId", userId);
        }

        MelreDorPay.getInstance().toGetOrder(activity, mlPayParams, map);

        try {
            HashMap<String, Object> eventMap = new HashMap<>();
            // The price is in cents: 499 becomes 4.99 for both the Adjust and Firebase checkout
            // events.
            double price = mlPayParams.getPrice() / 100.0;
            eventMap.put("af_currency", mlPayParams.getCurrency());
            eventMap.put("af_price", price);
            Log.d(TAG, "getPrice():" + mlPayParams.getPrice());
            AnalyticUtil.getInstance().reportEvent(MetaUtil._instance.getCheckOutToken(), eventMap);
            Bundle bundle = new Bundle();
            bundle.putDouble("value", price);
            bundle.putString("currency", mlPayParams.getCurrency());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * productId comes from the extension JSON; missing or invalid JSON ends in result 11. The
     * order id is sent under two keys.
     */
    public void googlePurchase(final MLPayParams mlPayParams) {
        String productId;
        try {
            String extension = mlPayParams.getExtension();
            productId = new JSONObject(extension).getString("productId");

            Map<String, String> params = new HashMap<String, String>();
            params.put("SolnomexOrderId", mlPayParams.getOrderID());
            params.put("OrderId", mlPayParams.getOrderID());
            params.put("ServerId", mlPayParams.getServerId());
            params.put("ServerName", mlPayParams.getServerName());
            params.put("RoleId", mlPayParams.getRoleId());
            params.put("RoleName", mlPayParams.getRoleName());
            params.put("Level", "" + mlPayParams.getRoleLevel());
            // Amount is getPrice() followed by the text ".00", with no division by 100.
            params.put("Amount", mlPayParams.getPrice() + ".00");
            params.put("ProductId", productId);

            SolnomexGooglePaySDK.getInstance().buyProduct(params);
        } catch (Exception e) {
            MLSDK.getInstance().onResult(11,e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * The state always drops back to StateInited so login can run again; the logout calls happen
     * only after a login recorded its type.
     */
    public void logout() {
        state = SDKState.StateInited;
        if (mLoginType != null) {
            HWGame.logout(context, mLoginType, null);
            MLSDK.getInstance().onLogout();
        }
    }

    /**
     * Expects {"data":{"data":"<json string>"}}: the inner value is a string parsed again. A
     * missing key throws JSONException, which is printed, and no purchase event is sent.
     */
    private void dealPayResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            obj = obj.getJSONObject("data");
            String data = obj.getString("data");
            JSONObject jsonobject = new JSONObject(data);
            Map<String, Object> eventMap = new HashMap<>();
            // amount is in cents; Locale.US keeps the decimal point parseable
            eventMap.put("af_revenue", Double.parseDouble(String.format(Locale.US, "%.2f", jsonobject.optInt("amount")/100.0)));
            eventMap.put("af_currency", jsonobject.optString("currency"));
            Log.d(TAG, "money:" + jsonobject.optInt("amount"));
            AnalyticUtil.getInstance().reportEvent(MetaUtil._instance.getPurchaseToken(), eventMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void initFirebaseRemote() {
        if (mFirebaseRemoteConfig != null)
            return;

        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // A 3600 s minimum fetch interval lets values fetched within the last hour be reused
        // without a new request.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(ResourceHelper
                .getIdentifier(MLSDK.getInstance().getContext(), "R.xml.remote_config_defaults"));
        // The listener is tied to MLSDK's activity; whether the fetch succeeds or fails,
        // prediction_spend is read from the active or default values.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(MLSDK.getInstance().getContext(), new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "Config params updated: " + task.getResult());
                        } else {
                            Log.d(TAG, "Fetch failed");
                        }
                        /*
                          if the value of predictable expense is true, report the event to Firebase
                         */
                        Log.d(TAG, "REMOTE_CONFIG_PREDICT_KEY: " + mFirebaseRemoteConfig.getBoolean(REMOTE_CONFIG_PREDICT_KEY));
                        if (mFirebaseRemoteConfig.getBoolean(REMOTE_CONFIG_PREDICT_KEY)) {
                            mFirebaseAnalytics.logEvent(REMOTE_CONFIG_PREDICT_KEY, new Bundle());
                        }
                    }
                });
    }

    /**
     * The cache flag is set before checking, so the request is attempted at most once even if
     * refused. It applies only from Android 13, and no prompt is shown when a rationale should be
     * shown, that is after an earlier denial.
     */
    private void requsetNotifitionsPermission() {
        //Request google android notifition permissions
        String mlrecode_post_notifition = MLSDK.getInstance().getCache("mlrecode_post_notifition");
        if (!TextUtils.isEmpty(mlrecode_post_notifition) && mlrecode_post_notifition.equals("true")) {
            return;
        }
        MLSDK.getInstance().setCache("mlrecode_post_notifition", "true");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(MLSDK.getInstance().getContext(), android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                //如果已经授权过了
                LogUtil.d("POST_NOTIFICATIONS PERMISSION GRANTED");
            } else {
                //首次检测无权限时，进行请求
                if (!MLSDK.getInstance().getContext().shouldShowRequestPermissionRationale(android.Manifest.permission.POST_NOTIFICATIONS)) {
                    //保护机制：判断应用之前是否禁止过此权限，禁止过就不弹窗了
                    PermissionManager.askForPermission(MLSDK.getInstance().getContext(), android.Manifest.permission.POST_NOTIFICATIONS, new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            //用户授权后回调这里
                            LogUtil.d("POST_NOTIFICATIONS PERMISSION permissionGranted");
                        }

                        @Override
                        public void permissionRefused() {
                            //拒绝回调这里
                            LogUtil.d("POST_NOTIFICATIONS PERMISSION permissionRefused");
                        }
                    });
                }
            }
        }
    }

    /**
     * Reads the label resource id; when the label is a plain string, labelRes is 0 and getString
     * throws, so any failure returns "".
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses MLSDK's key unless the Ext_URL parameter starts with "http", in which case the cached
     * ext_publicKey, cleared at init, is returned.
     */
    public static String getPublicKey() {
        String publicKey = MLSDK.getInstance().getPublicKey();
        if (MLSDK.getInstance().getSDKParams() != null && MLSDK.getInstance().getSDKParams().contains("Ext_URL")
                && MLSDK.getInstance().getSDKParams().getString("Ext_URL").startsWith("http")) {
            publicKey = MLSDK.getInstance().getCache("ext_publicKey");
        }
        return publicKey;
    }

    /**
     * Null or empty topics are ignored; the app id is appended, e.g. "android" with app id 123
     * becomes "android123", and the outcome is only logged.
     */
    public void subscribeToTopic(String topic) {
        if (TextUtils.isEmpty(topic)) {
            Log.d(TAG, "Subscribed topic is null");
            return;
        }
        String gameid = "" + MLSDK.getInstance().getAppID();
        FirebaseMessaging.getInstance().subscribeToTopic(topic + gameid)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        String msg = "Subscribed";
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            msg = "Subscribe failed";
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

    /**
     * The app ID is appended as in subscribeToTopic; there is no empty check.
     */
    private void unsubscribeFromTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic + MLSDK.getInstance().getAppID());
    }

}
