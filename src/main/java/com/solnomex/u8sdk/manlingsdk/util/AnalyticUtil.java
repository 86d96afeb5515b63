/*
 * Sends analytics to Adjust. init configures and starts the Adjust SDK with the app token, and
 * resume and pause pass lifecycle changes to it. reportEvent turns an event name and value map
 * into an Adjust event: names starting with "ad_" are first resolved to tokens through MetaUtil,
 * and revenue is attached when a currency key is present. Every public entry point checks
 * reportType, which only ever holds the ADJUST ordinal, so no AF path exists.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticUtil {
    enum SDKType {
        ADJUST, AF
    }

    private static AnalyticUtil _instance;

    private String TAG = "AnalyticUtil";

    public static AnalyticUtil getInstance() {
        if (_instance == null) {
            _instance = new AnalyticUtil();
        }
        return _instance;
    }

    /**
     * Held as an ordinal int and compared against SDKType.ADJUST.ordinal(); nothing in this class
     * changes it.
     */
    private int reportType = SDKType.ADJUST.ordinal();

    public void init(String token) {
        if (reportType == SDKType.ADJUST.ordinal()) {
            initAdjust(token);
        }
    }

    public void resume() {
        if (reportType == SDKType.ADJUST.ordinal()) {
            Adjust.onResume();
        }
    }

    public void pause() {
        if (reportType == SDKType.ADJUST.ordinal()) {
            Adjust.onPause();
        }
    }

    private void initAdjust(String token) {
        Log.d(TAG, "initAdjust ..." + token);
        // Production is the default; MetaUtil's Adjust debug flag switches to the sandbox
        // environment.
        String env = AdjustConfig.ENVIRONMENT_PRODUCTION;
        if (MetaUtil._instance.isAdjustDebug()) {
            env = AdjustConfig.ENVIRONMENT_SANDBOX;
        }
        AdjustConfig config = new AdjustConfig(MLSDK.getInstance().getApplication(), token, env);
        config.setLogLevel(LogLevel.WARN);
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                Log.d(TAG, adjustEventSuccess.toString());
            }
        });
        // India的特殊配置
        if (MetaUtil._instance.isIndia()){
            List<String> domainList = Arrays.asList(
                    "adjust.net.in",
                    "adjust.com"
            );
            config.setUrlStrategy(domainList, true, false);
        }
        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                Log.d(TAG, adjustEventFailure.toString());
            }
        });
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                Log.d(TAG, "attribution:" + attribution.toMap());
                extractFBInstallReferrerJSON(attribution);
            }
        });
        Adjust.initSdk(config);
    }


    /**
     * Parses the attribution's Facebook install referrer, returning null and logging the message
     * when the text is not valid JSON.
     */
    JSONObject extractFBInstallReferrerJSON(AdjustAttribution adjustAttribution) {
        try {
            return new JSONObject(adjustAttribution.fbInstallReferrer);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return null;
    }

    public void reportEvent(String eventName, Map<String, Object> eventValue) {
        Log.d(TAG, "reportEvent ...");
        // Null or empty event names are ignored before any SDK-specific work.
        if (StringUtils.isNullorEmpty(eventName)) {
            return;
        }
        if (reportType == SDKType.ADJUST.ordinal()) {
            reportAdjustEvent(eventName, eventValue);
        }

    }


    private void reportAdjustEvent(String eventName, Map<String, Object> eventValue) {
        // Names beginning with "ad_" are swapped for the token MetaUtil stores under that name;
        // any other name is used directly as the event token.
        if (eventName.startsWith("ad_")){
            Log.d(TAG,"eventName is " + eventName);
            String data = MetaUtil._instance.getStrData(eventName);
            Log.d(TAG,"eventToken is " + data);
            eventName = data;
        }
        String eventToken = eventName;
        AdjustEvent event = new AdjustEvent(eventToken);
        // Revenue is attached only when a currency key exists. Later keys override earlier ones,
        // so revenue beats af_price, which beats af_revenue: {af_revenue:1.0, revenue:2.5,
        // currency:"USD"} reports 2.5 USD. A non-Double value throws inside the try and keeps
        // whatever amount was assigned before it.
        if (eventValue.containsKey("af_currency") || eventValue.containsKey("currency")) {
            double af_revenue = 0.0d;
            try {
                if (eventValue.containsKey("af_revenue")) {
                    af_revenue = (Double) eventValue.get("af_revenue");
                }
                if (eventValue.containsKey("af_price")) {
                    af_revenue = (Double) eventValue.get("af_price");
                }
                if (eventValue.containsKey("revenue")) {
                    af_revenue = (Double) eventValue.get("revenue");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // "currency" is preferred, and "af_currency" is used only when that value is null or
            // empty.
            String af_currency = (String) eventValue.get("currency");
            if (StringUtils.isNullorEmpty(af_currency)) {
                af_currency = (String) eventValue.get("af_currency");
            }
            Log.d(TAG, "reportEvent price:" + af_revenue + " currency:" + af_currency);
            event.setRevenue(af_revenue, af_currency);
        }
        Log.d(TAG, "reportEvent eventToken..." + eventToken);
        Adjust.trackEvent(event);
    }
}
