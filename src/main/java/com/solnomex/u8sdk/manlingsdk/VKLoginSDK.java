/*
 * Wraps VK sign-in for the game's login listener. initSDK stores the listener, builds the VK auth
 * callback and registers a token-expiry handler before initializing VK. login starts the VK login
 * screen asking for wall and photos scopes. The host activity must pass its results to
 * onActivityResult, which hands them to that auth callback. Both outcomes become a string map with
 * loginCode "0" or "1", and onLoginResult routes it to the listener. initSDK has to run first,
 * because until then vkAuthCallback is still null when passed to VK.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.Intent;

import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.VKTokenExpiredHandler;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.util.Arrays;
import java.util.HashMap;

public class VKLoginSDK {

    /**
     * Created on the first getInstance call; the constructor is public, so callers can still make
     * separate instances that share nothing with this one.
     */
    private static VKLoginSDK instance;
    private OnLoginListener callback;
    private VKAuthCallback vkAuthCallback;

    /**
     * Becomes true only in the expiry handler, after the VK session has been logged out.
     */
    private boolean isExpired;

    public static VKLoginSDK getInstance() {
        if (instance == null) {
            instance = new VKLoginSDK();
        }
        return instance;
    }

    public VKLoginSDK() {
        this.isExpired = false;
    }

    public void initSDK(Activity context,OnLoginListener callback){
        this.callback = callback;
        // The success map stores the token under "access_token" while the failure map uses
        // "token", so listeners should branch on loginCode rather than on which keys exist.
        vkAuthCallback = new VKAuthCallback(){
            @Override
            public void onLogin(VKAccessToken vkAccessToken) {
                LogUtil.d(" login success");//检查VKAccessToken来读取accessToken、生命周期、用户ID和用户电子邮件（如果提供了VKScope.EMAIL）。
                String access_token = vkAccessToken.getAccessToken();
                String username = vkAccessToken.getUserId().toString();//用户ID
                String email = vkAccessToken.getEmail();
                String secret = vkAccessToken.getSecret();
                boolean valid = vkAccessToken.isValid();
                String phoneAccessKey = vkAccessToken.getPhoneAccessKey();
                LogUtil.d(" isValid:" + valid);
                LogUtil.d(" getPhoneAccessKey:" + (phoneAccessKey != null));

                HashMap<String,String> map = new HashMap<>();
                map.put("access_token",access_token);
                map.put("username",username);
                map.put("loginCode","0");
                map.put("haiwai", "vk");
                onLoginResult(map);
            }
            @Override
            public void onLoginFailed(VKAuthException e) {
                LogUtil.d(" login fail " + e.toString());
                HashMap<String,String> map = new HashMap<>();
                map.put("token","error");
                map.put("username","error");
                map.put("loginCode","1");
                map.put("haiwai", "vk");
                onLoginResult(map);
            }
        };

        VKTokenExpiredHandler vkTokenExpHandler = new VKTokenExpiredHandler(){
            @Override
            public void onTokenExpired() {
                LogUtil.d("vk token is expired");
                // Logging out first clears the expired session, so the next login call starts a
                // fresh VK authorization.
                logout();
                isExpired = true;
            }
        };
        VK.addTokenExpiredHandler(vkTokenExpHandler);
        VK.initialize(context);
    }

    public void login(Activity context){
        VK.login(context, Arrays.asList(VKScope.WALL, VKScope.PHOTOS));
    }

    /**
     * Any exception from VK.logout is printed and swallowed, so the expiry handler and other
     * callers carry on regardless.
     */
    public void logout(){
        try {
            VK.logout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        VK.onActivityResult(requestCode,resultCode,data,vkAuthCallback);
    }

    /**
     * Only a loginCode of "1" reaches onFailure. A null map keeps the default "0" and goes to
     * onSuccess as null. With no listener set, the result is only logged.
     */
    public void onLoginResult(HashMap<String, String> hashMap) {
        LogUtil.d("onLoginResult");
        if (callback != null){
            String loginCode = "0";
            if (hashMap != null) {
                loginCode = hashMap.get("loginCode");
            }
            if (loginCode.equals("1")){
                callback.onFailure(hashMap);
            }else {
                callback.onSuccess(hashMap);
            }
        }
    }
}
