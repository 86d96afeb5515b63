package com.solnomex.account;

import android.view.View;

final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final LoginActivity activity;

    UiVisibilityListener(LoginActivity activity) {
        this.activity = activity;
    }

    public final void onSystemUiVisibilityChange(int visibility) {
        // The whole value is compared, not single bits, so any other combination hides the bottom
        // UI again.
        if ((visibility != 4) && (visibility != 1024)) {
            activity.hideBottomUIMenu();
        }
    }
}
