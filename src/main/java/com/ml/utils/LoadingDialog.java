/*
 * Builds, but does not show, a progress dialog from the same layout as CusLoadingDialog; the
 * caller calls show and dismiss.
 */
package com.ml.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melredor.sdk.utils.ResourceHelper;

public class LoadingDialog {
    /**
     * A progress dialog with the given text that the user cannot close; the request that opened
     * it dismisses it. The two Object parameters are unused.
     */
    public static Dialog createLoadingDialog(Activity activity, String text, Object paramObject1, Object paramObject2) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResourceHelper.getIdentifier(activity, "R.layout.hw_loading_dialog"));
        ((TextView) dialog.findViewById(ResourceHelper.getIdentifier(activity, "R.id.hw_loading_text"))).setText(text);
        // GONE also frees the button's space in the layout.
        dialog.findViewById(ResourceHelper.getIdentifier(activity, "R.id.hw_loading_close")).setVisibility(View.GONE);
        // With cancelable false, neither the back key nor a touch outside closes the dialog.
        dialog.setCancelable(false);
        return dialog;
    }
}
