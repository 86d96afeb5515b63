// Stand-in for Huawei Account Kit sign-in: sign-in goes through the stand-in screen.
package com.huawei.hms.support.account;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hms.support.account.result.AuthAccount;

import standin.StandInScreen;

public class AccountAuthManager {

    public static Intent getSignInIntent(Activity activity) {
        System.out.println("[huawei] sign-in");
        return StandInScreen.intent(activity, "Huawei", "signin");
    }

    /** Null when the sign-in was cancelled. */
    public static AuthAccount parseAuthResultFromIntent(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            System.out.println("[huawei] sign-in cancelled");
            return null;
        }
        System.out.println("[huawei] signed in " + data.getStringExtra("user_id"));
        return new AuthAccount(data.getStringExtra("user_id"), data.getStringExtra("token"));
    }
}
