/*
 * Shows a loading dialog kept in HWGame.loadingDialog, then after 3000 ms runs
 * DelayedLoginRunnable, which closes the dialog and starts the login.
 */
package com.solnomex.account;

import android.app.Activity;
import android.os.Handler;

import com.melredor.sdk.log.LogUtil;
import com.ml.utils.CusLoadingDialog;

final class ShowLoadingRunnable implements Runnable {
    final Activity activity;
    final String loginType;

    ShowLoadingRunnable(Activity activity, String loginType) {
        this.activity = activity;
        this.loginType = loginType;
    }

    public final void run() {
        LogUtil.d("show login loading...");
        HWGame.loadingDialog = new CusLoadingDialog(this.activity);
        HWGame.loadingDialog.setCanceledOnTouchOutside(true);
        // A touch outside can close the dialog early, and LoadingCloseListener is told when that
        // happens.
        HWGame.loadingDialog.setOnDialogCloseCallBack(new LoadingCloseListener(this));
        HWGame.loadingDialog.show();
        // new Handler() binds to the calling thread's Looper, so run must execute on a thread that
        // has one, such as the UI thread.
        new Handler().postDelayed(new DelayedLoginRunnable(this), 3000L);
    }
}
