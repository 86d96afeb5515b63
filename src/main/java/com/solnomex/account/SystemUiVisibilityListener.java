/*
 * Hides the system bars of an MLbaseActivity again whenever a visibility change clears the
 * fullscreen flag.
 */
package com.solnomex.account;

import android.view.View;

final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final MLbaseActivity activity;

    SystemUiVisibilityListener(MLbaseActivity activity) {
        this.activity = activity;
    }

    public final void onSystemUiVisibilityChange(int visibility) {
        // The bars came back: hide them again.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            activity.hideSystemUi();
        }
    }
}
