// Stand-in for Adjust's configuration: keeps the app token and environment; the listeners are never called.
package com.adjust.sdk;

import android.content.Context;

import java.util.List;

public class AdjustConfig {

    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
    }

    public void setUrlStrategy(List<String> domains, boolean useSubdomains, boolean isDataResidency) {
    }

    /**
     * The listeners and the log level are dropped, whereas Adjust calls these listeners.
     */
    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
    }
}
