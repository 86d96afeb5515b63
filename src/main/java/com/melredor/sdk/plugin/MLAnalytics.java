/*
 * Lazy singleton built on the first getInstance call; logout writes a debug line and keeps no
 * state.
 */
package com.melredor.sdk.plugin;

import com.melredor.sdk.log.LogUtil;

/**
 * The SDK's own analytics plugin. No analytics service sits behind it, so logout only logs.
 */
public class MLAnalytics {
    private static MLAnalytics instance;

    public static MLAnalytics getInstance() {
        if (instance == null) {
            instance = new MLAnalytics();
        }
        return instance;
    }

    public void logout() {
        LogUtil.d("MLAnalytics logout");
    }
}
