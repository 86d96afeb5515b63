// Stand-in for the VK SDK: sign-in goes through the stand-in screen; no VK API calls are made.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.util.Collection;

import standin.StandInScreen;

public class VK {

    public static final int REQUEST_CODE = 282;

    /**
     * Does nothing, unlike the VK SDK, which reads the app id from resources.
     */
    public static void initialize(Context context) {
    }

    /** No API calls are made, so no token ever expires and the handler is never called. */
    public static void addTokenExpiredHandler(VKTokenExpiredHandler handler) {
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        System.out.println("[vk] login " + scopes);
        activity.startActivityForResult(StandInScreen.intent(activity, "VK", "signin"), REQUEST_CODE);
    }

    public static void logout() {
        // Only prints; the VK SDK also clears the stored token.
        System.out.println("[vk] logout");
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            System.out.println("[vk] signed in " + data.getStringExtra("user_id"));
            callback.onLogin(new VKAccessToken(data.getStringExtra("user_id"), data.getStringExtra("token")));
        } else {
            System.out.println("[vk] sign-in cancelled");
            callback.onLoginFailed(new VKAuthException("cancelled"));
        }
        return true;
    }
}
