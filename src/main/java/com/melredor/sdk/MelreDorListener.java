/*
 * Callback interface through which the SDK reports init, login, verification, account switch,
 * logout, payment and custom data to the game, and through which it asks the game for a screen
 * capture or a bitmap.
 */
package com.melredor.sdk;

import android.graphics.Bitmap;

import com.melredor.sdk.verify.MelreDorToken;

import java.util.Map;

public interface MelreDorListener {
    void onResult(int code, String msg);

    void onInitResult(MLInitResult result);

    void onLoginResult(Map result);

    void onAuthResult(MelreDorToken authResult);

    void onSwitchAccount();

    void onSwitchAccount(Map result);

    void onLogout();

    void onPayResult(MLPayResult result);

    void onCustomData(String data);

    void onScreenCapturer(IScreenCapturerCallBack capturerCallBack);

    Bitmap onBitmap();
}
