/*
 * Dialog close callback bound to the ShowLoadingRunnable that showed the auto login dialog; it
 * uses that runnable's activity to open the login screen.
 */
package com.solnomex.account;

import com.ml.utils.CusLoadingDialog;

/**
 * Closing the auto login dialog cancels the pending auto login and opens the login screen.
 */
final class LoadingCloseListener implements CusLoadingDialog.OnDialogCloseCallBack {
    final ShowLoadingRunnable loader;

    LoadingCloseListener(ShowLoadingRunnable loader) {
        this.loader = loader;
    }

    public final void onClose() {
        HWGame.autoLogin = false;
        HWGame.startActivity(loader.activity);
    }
}
