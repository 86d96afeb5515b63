// Stand-in for Firebase Remote Config: answers from the app's defaults XML; there is no config server to fetch from.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new HashMap<String, String>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Settings are ignored and nothing changes, unlike Firebase, which applies them, such as
        // the minimum fetch interval.
        return new Task<Void>(null, null);
    }

    /** Reads <entry><key/><value/></entry> pairs from res/xml. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try {
            XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId);
            Map<String, String> read = new HashMap<String, String>();
            String key = null;
            String value = null;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText();
                } else if (e == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText();
                } else if (e == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    read.put(key, value);
                    key = null;
                    value = null;
                }
            }
            parser.close();
            synchronized (defaults) {
                defaults.clear();
                defaults.putAll(read);
            }
            System.out.println("[firebase] remote config defaults " + read);
            return new Task<Void>(null, null);
        } catch (Exception e) {
            System.out.println("[firebase] remote config defaults not read: " + e);
            return new Task<Void>(null, e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        System.out.println("[firebase] fetchAndActivate: no config server, defaults stay");
        // Always fails and leaves the defaults active, unlike Firebase, which fetches values from
        // its backend and activates them.
        return new Task<Boolean>(false, new Exception("no remote config server"));
    }

    public boolean getBoolean(String key) {
        String value;
        synchronized (defaults) {
            value = defaults.get(key);
        }
        return value != null && value.trim().matches("(?i)1|true|t|yes|y|on");
    }
}
