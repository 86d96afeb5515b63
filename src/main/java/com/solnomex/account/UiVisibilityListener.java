package com.solnomex.account;

import android.view.View;

final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final LoginActivity activity;

    UiVisibilityListener(LoginActivity paramLoginActivity) {
        this.activity = paramLoginActivity;
    }

    public final void onSystemUiVisibilityChange(int paramInt) {
        // The whole value is compared, not single bits, so any other combination hides the bottom
        // UI again.
        if ((paramInt != 4) && (paramInt != 1024)) {
            activity.hideBottomUIMenu();
        }
    }
}
