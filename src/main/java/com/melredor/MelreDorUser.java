/*
 * Lazily created singleton that forwards login, logout and role data to the channel SDK. The other
 * account calls do nothing but log. isSupport lets the game ask ahead of time which calls actually
 * reach the channel.
 */
package com.melredor;

import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.SolnoMexSDK;
import com.melredor.sdk.log.LogUtil;

/**
 * Account calls of the game, routed to the channel SDK. The channel has no exit dialog, custom
 * data or account center, so those are reported unsupported and only logged.
 */
public class MelreDorUser {
    private static MelreDorUser instance;

    public static MelreDorUser getInstance() {
        if (instance == null) {
            instance = new MelreDorUser();
        }
        return instance;
    }

    public void login() {
        SolnoMexSDK.getInstance().login();
    }

    public void logout() {
        SolnoMexSDK.getInstance().logout();
    }

    public void submitExtraData(MLUserExtraData data) {
        SolnoMexSDK.getInstance().submitExtraData(data);
    }

    public boolean isSupport(String method) {
        // True for exactly these three names; any other string, or null, gives false.
        return "login".equals(method) || "logout".equals(method) || "submitExtraData".equals(method);
    }

    public void exit() {
        LogUtil.d("exit not supported by the channel");
    }

    public void customExtraData(String data) {
        LogUtil.d("customExtraData not supported by the channel:" + data);
    }

    public void showAccountCenter() {
        LogUtil.d("showAccountCenter not supported by the channel");
    }
}
