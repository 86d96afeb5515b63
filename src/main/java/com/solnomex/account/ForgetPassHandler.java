/*
 * Turns messages from the forgot-password worker threads into UI work on ForgetPassActivity. Code
 * 10 shows a toast, 11 shows a loading dialog with the message text and 12 hides it. Code 14
 * updates the countdown, and 16 and 18 pass the server reply to the activity; unknown codes are
 * ignored.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;

final class ForgetPassHandler extends Handler {
    final ForgetPassActivity activity;

    ForgetPassHandler(ForgetPassActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 18:
                this.activity.handleResetResult(msg.obj.toString());
                return;
            case 16:
                this.activity.handleSendCodeResult(msg.obj.toString());
                return;
            case 14:
                // msg.obj must be decimal text such as "59"; anything else throws
                // NumberFormatException on this thread.
                this.activity.updateCountdown(Integer.parseInt(msg.obj.toString()));
                return;
            case 11:
                if (this.activity.loadingDialog != null)
                    this.activity.loadingDialog.dismiss();
                // Any earlier dialog is dismissed first, so two 11 messages in a row leave only
                // one dialog on screen.
                this.activity.loadingDialog = LoadingDialog.createLoadingDialog(this.activity, msg.obj.toString(), null, null);
                this.activity.loadingDialog.show();
                return;
            case 12:
                if (this.activity.loadingDialog != null)
                    if (this.activity.loadingDialog.isShowing())
                        this.activity.loadingDialog.dismiss();
                return;
            case 10:
                Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            default:
                break;
        }
    }
}
