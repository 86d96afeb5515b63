/*
 * Calls LoginActivity.hideBottomUIMenu whenever the system UI visibility changes to any value
 * other than exactly one of two fullscreen flags.
 */
package com.solnomex.account;

import android.view.View;

final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final LoginActivity activity;

    UiVisibilityListener(LoginActivity activity) {
        this.activity = activity;
    }

    public final void onSystemUiVisibilityChange(int visibility) {
        // The flags are compared with != rather than tested as bits, so a value that combines
        // fullscreen with other flags still triggers hiding.
        if ((visibility != View.SYSTEM_UI_FLAG_FULLSCREEN) && (visibility != View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)) {
            activity.hideBottomUIMenu();
        }
    }
}
