/*
 * Password change screen. onClick checks that all three fields are filled and starts
 * MotifyPasswordThread, which reports back through SendToHandler. The handler runs on the main
 * looper, so messages posted from the worker thread are handled on the UI thread.
 */
package com.solnomex.account;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ml.utils.LoadingDialog;
import com.melredor.sdk.utils.ResourceHelper;

/**
 * Password change: user name, old and new password, sent by MotifyPasswordThread. Handler codes:
 * 11 show loading, 12 dismiss it, 10 toast, 17 the server reply.
 */
public class MotifyPassword extends MLbaseActivity implements View.OnClickListener {
    private EditText usernameEdit, oldPassEdit, newPassEdit;
    private View submitButton, backView;
    private Dialog loadingDialog;

    /**
     * Bound to the main looper, so dialog and toast calls run on the UI thread no matter which
     * thread posts the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            String text = (String) msg.obj;
            switch (msg.what) {
                case 11:
                    // A dialog left from an earlier 11 is dismissed first, so only one loading
                    // dialog shows; msg.obj is its text.
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    loadingDialog = LoadingDialog.createLoadingDialog(MotifyPassword.this, text, null, null);
                    loadingDialog.show();
                    break;
                case 12:
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    break;
                case 10:
                    Toast.makeText(MotifyPassword.this, text, Toast.LENGTH_SHORT).show();
                    break;
                case 17:
                    // A null from replyError counts as success: the done text is shown and the
                    // screen closes. Otherwise the error text is shown and the form stays open for
                    // another try.
                    String error = ForgetPassActivity.replyError(text);
                    Toast.makeText(MotifyPassword.this, error != null ? error
                            : getString(ResourceHelper.getIdentifier(MotifyPassword.this, "R.string.hw_modify_done")), Toast.LENGTH_SHORT).show();
                    if (error == null)
                        finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.hw_modify_password"));
        usernameEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_modify_username"));
        oldPassEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_modify_old"));
        newPassEdit = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_modify_new"));
        submitButton = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_modify_btn"));
        backView = findViewById(ResourceHelper.getIdentifier(this, "R.id.hw_modify_back"));
        submitButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than back is taken as the submit button, since only these two views have
        // this listener.
        if (v == backView) {
            finish();
            return;
        }
        String username = usernameEdit.getText().toString().trim();
        // All three fields are trimmed, so leading or trailing spaces in a password are dropped
        // before sending.
        String oldPassword = oldPassEdit.getText().toString().trim();
        String newPassword = newPassEdit.getText().toString().trim();
        if (username.length() == 0 || oldPassword.length() == 0 || newPassword.length() == 0) {
            Toast.makeText(this, getString(ResourceHelper.getIdentifier(this, "R.string.hw_forget_empty")), Toast.LENGTH_SHORT).show();
            return;
        }
        new MotifyPasswordThread(this, username, oldPassword, newPassword).start();
    }

    /**
     * Posts to the main-looper handler, so the worker thread may call it.
     */
    void SendToHandler(int what, String text) {
        handler.sendMessage(handler.obtainMessage(what, text));
    }
}
