/*
 * Stand-in for kongzue DialogV2 (com.kongzue.dialog.v2): WaitDialog shows a spinner with a tip;
 * the static dismiss() closes the one currently showing. Written from the app's call sites only.
 */
package com.kongzue.dialog.v2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WaitDialog {

    private static volatile Dialog showing;

    public static WaitDialog show(Context context, String tip) {
        dismiss();
        float dp = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * dp);

        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        box.setMinimumWidth((int) (120 * dp));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(10 * dp);
        box.setBackground(background);

        box.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setPadding(0, (int) (10 * dp), 0, 0);
        text.setText(tip);
        text.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        box.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Back still closes it, so a path that never calls dismiss() cannot lock the screen.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        showing = dialog;
        return new WaitDialog();
    }

    public static void dismiss() {
        Dialog dialog = showing;
        showing = null;
        if (dialog != null) {
            // Dialog.dismiss() posts itself to the dialog's thread when called from another one.
            dialog.dismiss();
        }
    }
}
