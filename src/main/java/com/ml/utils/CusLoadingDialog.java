/*
 * Builds the dialog's content from layout and string resources found by name. The close button
 * goes through cancel, so it takes the same path as the back key and a touch outside, and the
 * registered callback runs once for each such close.
 */
package com.ml.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melredor.sdk.utils.ResourceHelper;

/**
 * The auto login dialog. The close callback runs only when the user cancels it (close button,
 * back key or a touch outside), not when code dismisses it.
 */
public class CusLoadingDialog extends Dialog {
    private OnDialogCloseCallBack closeCallBack;

    public CusLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceHelper.getIdentifier(context, "R.layout.hw_loading_dialog"));
        ((TextView) findViewById(ResourceHelper.getIdentifier(context, "R.id.hw_loading_text")))
                .setText(ResourceHelper.getIdentifier(context, "R.string.hw_login_auto"));
        findViewById(ResourceHelper.getIdentifier(context, "R.id.hw_loading_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel rather than dismiss, so the cancel listener fires and the callback runs.
                cancel();
            }
        });
        // The listener is registered once and reads the field only when it fires, so the callback
        // can be set or replaced at any time before a cancel.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Without a callback, a cancel only closes the dialog.
                if (closeCallBack != null) {
                    closeCallBack.onClose();
                }
            }
        });
    }

    public void setOnDialogCloseCallBack(OnDialogCloseCallBack callBack) {
        // Only one callback is kept: a new call replaces the old one, and null removes it.
        this.closeCallBack = callBack;
    }

    public interface OnDialogCloseCallBack {
        void onClose();
    }
}
