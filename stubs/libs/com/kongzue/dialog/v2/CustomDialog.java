/*
 * Stand-in for kongzue DialogV2 (com.kongzue.dialog.v2): CustomDialog shows a layout in a dialog
 * with a transparent window, hands the inflated root to the binder, then shows it.
 * Written from the app's call sites only.
 */
package com.kongzue.dialog.v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class CustomDialog {

    public interface BindView {
        void onBind(CustomDialog dialog, View rootView);
    }

    private final Dialog dialog;

    private CustomDialog(Context context, int layoutRes) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating through setContentView keeps the root's own layout params.
        dialog.setContentView(layoutRes);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static CustomDialog show(Context context, int layoutRes, BindView bindView) {
        CustomDialog customDialog = new CustomDialog(context, layoutRes);
        ViewGroup content = customDialog.dialog.findViewById(android.R.id.content);
        if (bindView != null) {
            bindView.onBind(customDialog, content.getChildAt(0));
        }
        customDialog.dialog.show();
        return customDialog;
    }

    public CustomDialog setCanCancel(boolean canCancel) {
        dialog.setCancelable(canCancel);
        dialog.setCanceledOnTouchOutside(canCancel);
        return this;
    }

    public void doDismiss() {
        dialog.dismiss();
    }
}
