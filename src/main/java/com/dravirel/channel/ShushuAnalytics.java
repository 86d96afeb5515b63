/*
 * Singleton wrapper around ThinkingAnalyticsSDK. setSDKListener should be called before initSdk,
 * because the distinct id is pushed to the listener only during initSdk. Later calls take JSON
 * commands or named queries and forward them to the SDK instance created there.
 */
package com.dravirel.channel;

import android.app.Activity;
import android.util.Log;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import org.json.JSONObject;

/**
 * The game's analytics channel over the ThinkingData-style SDK.
 */
public class ShushuAnalytics {
	private static final String TAG = "ShushuAnalytics";
	private static final String SERVER_URL = "https://localhost";
	private static ShushuAnalytics instance;
	private CustomListener listener;
	private ThinkingAnalyticsSDK sdk;

	public static ShushuAnalytics getInstance() {
		if (instance == null) {
			instance = new ShushuAnalytics();
		}
		return instance;
	}

	public void setSDKListener(CustomListener listener) {
		this.listener = listener;
	}

	// Tells the listener the install's distinct id ("getDistinctId") once the SDK is up.
	public void initSdk(Activity activity, String appId, boolean debug) {
		Log.i(TAG, "initSdk " + appId + " debug=" + debug);
		// The SDK is kept for later calls; before this runs, sdk is null.
		sdk = ThinkingAnalyticsSDK.sharedInstance(activity, appId, SERVER_URL);
		if (listener != null) {
			listener.onCustomData("getDistinctId", sdk.getDistinctId());
		}
	}

	/**
	 * json: {"func":"track","eventName":..,"properties":{..}}, {"func":"login","accountId":..}
	 * or {"func":"user_set","properties":{..}}; other funcs and bad json are logged and dropped.
	 */
	public void customExtraData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			String func = obj.optString("func");
			// A missing eventName or accountId throws and is logged below; a missing properties
			// object is passed on as null. Calls made before initSdk fail the same way and are
			// only logged.
			if (func.equals("track")) {
				sdk.track(obj.getString("eventName"), obj.optJSONObject("properties"));
			} else if (func.equals("login")) {
				sdk.login(obj.getString("accountId"));
			} else if (func.equals("user_set")) {
				sdk.user_set(obj.optJSONObject("properties"));
			} else {
				Log.i(TAG, "unknown func: " + json);
			}
		} catch (Exception e) {
			Log.e(TAG, "customExtraData failed: " + json, e);
		}
	}

	public String customExtraDataRet(String name) {
		if (sdk == null) {
			return "";
		}
		// Returns "" for unknown names and before initSdk.
		if (name.equals("getDistinctId")) {
			return sdk.getDistinctId();
		} else if (name.equals("getDeviceId")) {
			return sdk.getDeviceId();
		}
		return "";
	}

	public void logout() {
		if (sdk != null) {
			sdk.logout();
		}
	}
}
