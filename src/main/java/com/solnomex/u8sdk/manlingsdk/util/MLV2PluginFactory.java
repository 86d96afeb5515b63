/*
 * Lazy singleton that reads a single manifest switch.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import android.content.Context;

public class MLV2PluginFactory {
    private static MLV2PluginFactory instance;

    public static MLV2PluginFactory getInstance() {
        if (instance == null) {
            instance = new MLV2PluginFactory();
        }
        return instance;
    }

    // Meta-data af_report_create_role "true": the SDK itself reports create_role.
    public boolean isAfReportCreateRole(Context context) {
        // A fresh MetaUtil is filled on each call, so the manifest meta-data is read again every
        // time; only the exact text true turns the switch on.
        MetaUtil meta = new MetaUtil();
        meta.init(context);
        return "true".equals(meta.getStrData("af_report_create_role"));
    }
}
