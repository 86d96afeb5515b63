// Stand-in for Firebase Analytics: keeps and prints every logged event; sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {

    public static final class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String BEGIN_CHECKOUT = "begin_checkout";
    }

    public static final class Param {
        public static final String VALUE = "value";
    }

    /** {name, params as "{key=value, ...}"} per logged event. */
    public static final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());

    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("{");
        if (params != null) {
            for (String key : params.keySet()) {
                sb.append(sb.length() > 1 ? ", " : "").append(key).append('=').append(params.get(key));
            }
        }
        String text = sb.append('}').toString();
        System.out.println("[firebase] event " + name + " " + text);
        events.add(new String[]{name, text});
    }
}
