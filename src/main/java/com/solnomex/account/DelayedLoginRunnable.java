/*
 * Runs after the delay set up by ShowLoadingRunnable, closes the shared loading dialog if it is
 * still showing, then starts the login with that runnable's activity and login type.
 */
package com.solnomex.account;

final class DelayedLoginRunnable implements Runnable {
    final ShowLoadingRunnable loader;

    DelayedLoginRunnable(ShowLoadingRunnable loader) {
        this.loader = loader;
    }

    public final void run() {
        if ((HWGame.loadingDialog != null) && (HWGame.loadingDialog.isShowing())) {
            HWGame.loadingDialog.dismiss();
        }
        HWGame.requestLogin(loader.activity, loader.loginType);
    }
}
