// Stand-in for a ThinkingData-style analytics SDK: keeps and prints what it is given; sends nothing.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ThinkingAnalyticsSDK {

    /** One line per call: "track <event> <props>", "login <id>", "logout", "user_set <props>". */
    public static final List<String> records = Collections.synchronizedList(new ArrayList<String>());

    private static ThinkingAnalyticsSDK instance;
    private final Context context;
    private final String distinctId;

    private ThinkingAnalyticsSDK(Context context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("standin", Context.MODE_PRIVATE);
        String id = prefs.getString("analytics_distinct_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("analytics_distinct_id", id).commit();
        }
        distinctId = id;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        // One instance serves every appId, and later calls return the first; ThinkingData keeps
        // one per appId.
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(context.getApplicationContext());
            record("init " + appId + " " + serverUrl);
        }
        return instance;
    }

    public void track(String event, JSONObject properties) {
        record("track " + event + " " + properties);
    }

    public void login(String accountId) {
        record("login " + accountId);
    }

    public void logout() {
        record("logout");
    }

    public void user_set(JSONObject properties) {
        record("user_set " + properties);
    }

    /** The install's anonymous id. */
    public String getDistinctId() {
        return distinctId;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static void record(String line) {
        System.out.println("[analytics] " + line);
        records.add(line);
    }
}
