/*
 * Reads the app's manifest meta-data into a Bundle through init, then returns each name's value as
 * text. The token getters are fixed names over getStrData, and the two flags test for the text
 * true.
 */
package com.solnomex.u8sdk.manlingsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.melredor.sdk.log.LogUtil;

/**
 * The application's manifest meta-data: Adjust event tokens (ad_*) and switches. A missing name
 * reads as null.
 */
public class MetaUtil {
    public static final MetaUtil _instance = new MetaUtil();
    /**
     * Starts empty, so before init, or when init fails, every getter returns null and both flags
     * are false.
     */
    private Bundle metaData = new Bundle();

    MetaUtil() {
    }

    public void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // An app without meta-data keeps the empty Bundle instead of a null one.
            if (info.metaData != null) {
                metaData = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only logged, and the previous Bundle stays in use.
            LogUtil.e("meta-data not readable:" + e);
        }
    }

    // The manifest may have parsed a value as a number or boolean, so any value is read as text.
    public String getStrData(String name) {
        // For example, an integer 5 reads as "5" and a boolean true as "true".
        Object value = metaData.get(name);
        return value == null ? null : value.toString();
    }

    public String getFirstToken() {
        return getStrData("ad_first");
    }

    public String getLoginToken() {
        return getStrData("ad_login");
    }

    public String getRegisterToken() {
        return getStrData("ad_register");
    }

    // days "1" -> ad_day1
    public String getDayToken(String days) {
        return getStrData("ad_day" + days);
    }

    public String getCreateRoleToken() {
        return getStrData("ad_create_role");
    }

    public String getUpgradeToken() {
        return getStrData("ad_upgrade");
    }

    public String getCheckOutToken() {
        return getStrData("ad_checkout");
    }

    public String getPurchaseToken() {
        return getStrData("ad_purchase");
    }

    public boolean isAdjustDebug() {
        // Only the exact text true counts; TRUE or 1 read as false.
        return "true".equals(getStrData("adjust_debug"));
    }

    public boolean isIndia() {
        return "true".equals(getStrData("is_india"));
    }
}
