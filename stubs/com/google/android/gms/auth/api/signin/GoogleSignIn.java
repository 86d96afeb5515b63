// Stand-in for Google Sign-In: sign-in goes through the stand-in screen.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import standin.StandInScreen;

public class GoogleSignIn {

    public static Intent getSignInIntent(Activity activity, String clientId) {
        System.out.println("[google] sign-in for client " + clientId);
        return StandInScreen.intent(activity, "Google", "signin");
    }

    /** Null when the sign-in was cancelled. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            System.out.println("[google] sign-in cancelled");
            return null;
        }
        System.out.println("[google] signed in " + data.getStringExtra("user_id"));
        return new GoogleSignInAccount(data.getStringExtra("user_id"), data.getStringExtra("token"));
    }

    public static void signOut(Activity activity) {
        System.out.println("[google] sign-out");
    }
}
