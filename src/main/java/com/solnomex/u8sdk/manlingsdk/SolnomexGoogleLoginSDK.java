/*
 * Lazily created singleton that wraps Google sign-in. login stores the listener and starts the
 * sign-in intent under request code 9001. The host activity must pass its onActivityResult calls
 * here, where the matching result is turned into a success or failure map. openGoogleFiveStar does
 * not depend on login and uses the game activity that MLSDK holds.
 */
package com.solnomex.u8sdk.manlingsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.log.LogUtil;
import com.solnomex.u8sdk.manlingsdk.util.OnLoginListener;

import java.util.HashMap;

/**
 * Google sign-in for the login screen's Google button, and the store page for the rating request.
 */
public class SolnomexGoogleLoginSDK {
    private static final int RC_SIGN_IN = 9001;
    private static SolnomexGoogleLoginSDK instance;
    /**
     * Replaced by each login call; until the first one, onActivityResult ignores every result.
     */
    private OnLoginListener listener;

    public static SolnomexGoogleLoginSDK getInstance() {
        if (instance == null) {
            instance = new SolnomexGoogleLoginSDK();
        }
        return instance;
    }

    public void login(Activity activity, String clientId, OnLoginListener listener) {
        this.listener = listener;
        activity.startActivityForResult(GoogleSignIn.getSignInIntent(activity, clientId), RC_SIGN_IN);
    }

    /**
     * The success map has the shape the server's Verify call takes for third-party accounts.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes pass through untouched, so the caller may forward all of
        // them here.
        if (requestCode != RC_SIGN_IN || listener == null) {
            return;
        }
        GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(resultCode, data);
        HashMap<String, String> map = new HashMap<>();
        // A null account stands for a cancel or a failure; both take the failure branch with code
        // -1.
        if (account != null) {
            LogUtil.d("google login success");
            map.put("haiwai", "google");
            map.put("username", account.getId());
            // The id token goes under access_token, beside the account id as username; loginCode 0
            // marks success.
            map.put("access_token", account.getIdToken());
            map.put("loginCode", "0");
            listener.onSuccess(map);
        } else {
            LogUtil.d("google login cancelled");
            map.put("code", "-1");
            map.put("msg", "google sign-in cancelled");
            listener.onFailure(map);
        }
    }

    /**
     * Opens this app's store page; the web page is used when no app handles market:// links.
     */
    public void openGoogleFiveStar() {
        Activity context = MLSDK.getInstance().getContext();
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
