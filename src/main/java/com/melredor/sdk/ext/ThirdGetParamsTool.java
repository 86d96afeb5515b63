/*
 * Reads the ext server's URL, channel and key from the params MLSDK holds; only the URL getter
 * checks ext mode first.
 */
package com.melredor.sdk.ext;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;

/**
 * The ext server settings: ext mode is on when Ext_URL is an http(s) URL and Ext_Channel is set.
 */
public class ThirdGetParamsTool {

    public static boolean isContainExtSdk() {
        MLSDKParams params = MLSDK.getInstance().getSDKParams();
        // contains is checked before getString, so startsWith never runs on a missing value;
        // "https" also passes the "http" prefix test.
        return params != null && params.contains("Ext_URL") && params.getString("Ext_URL").startsWith("http")
                && params.contains("Ext_Channel");
    }

    // "" when ext mode is off.
    public static String getExtMainUrl() {
        return isContainExtSdk() ? MLSDK.getInstance().getSDKParams().getString("Ext_URL") : "";
    }

    public static int getExtChannelId() {
        // Does not check ext mode: gives 0 when Ext_Channel is absent.
        return MLSDK.getInstance().getSDKParams().getInt("Ext_Channel");
    }

    // One app key serves the main and the ext server.
    public static String getExtAppkey() {
        return MLSDK.getInstance().getAppKey();
    }
}
