// Stand-in for the Adjust SDK: keeps and prints the events it is given once started; sends nothing.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Adjust {

    /** {token, revenue, currency} per tracked event; revenue and currency are null when not set. */
    public static final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());
    /** The config initSdk was given; null until then. */
    public static AdjustConfig config;
    /** "resume" / "pause" per activity call. */
    public static final List<String> lifecycle = Collections.synchronizedList(new ArrayList<String>());

    public static void initSdk(AdjustConfig adjustConfig) {
        // A second initSdk replaces the config here, while Adjust ignores a repeated start.
        config = adjustConfig;
        System.out.println("[adjust] initSdk " + adjustConfig.appToken + " " + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            System.out.println("[adjust] not started, event dropped " + event.token);
            return;
        }
        String revenue = event.currency == null ? null : String.valueOf(event.revenue);
        System.out.println("[adjust] event " + event.token + " " + revenue + " " + event.currency);
        events.add(new String[]{event.token, revenue, event.currency});
    }

    public static void onResume() {
        lifecycle.add("resume");
    }

    public static void onPause() {
        lifecycle.add("pause");
    }
}
