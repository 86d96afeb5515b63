/*
 * Turns messages posted for LoginActivity into UI work. Code 20 finishes a guest login with the
 * reply text, and 11 shows a loading dialog with a fixed login string. Code 12 hides that dialog,
 * 10 shows msg.obj as a short toast, and other codes are ignored.
 */
package com.solnomex.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;
import com.melredor.sdk.utils.ResourceHelper;

final class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 20:
                Log.d("Regist", msg.obj.toString());
                // msg.obj must be non-null here and for code 10, since toString is called on it.
                activity.LoginGuestFinish(msg.obj.toString());
                break;
            case 11:
                // The old dialog is dismissed before a new one is made, so repeated 11 messages do
                // not stack dialogs; msg.obj is not read for this code.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                activity.loadingDialog = LoadingDialog.createLoadingDialog(activity,
                        activity.getString(ResourceHelper.getIdentifier(activity, "R.string.hw_yy_login_1")), null, null);
                activity.loadingDialog.show();
                break;
            case 12:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 10:
                Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
