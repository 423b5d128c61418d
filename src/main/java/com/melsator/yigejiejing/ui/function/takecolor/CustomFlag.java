/*
 * A flag for the color picker that, on each refresh, sets the background of its flag_color_code
 * text view to the color just picked.
 */
package com.melsator.yigejiejing.ui.function.takecolor;

import android.content.Context;
import android.widget.TextView;

import com.melsator.yigejiejing.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

/**
 * Description: 取色标记，用背景色显示当前选中的颜色
 */
public class CustomFlag extends FlagView {
    private TextView textView;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        // The layout passed in must contain flag_color_code, because onRefresh uses this view with
        // no null check.
        textView = findViewById(R.id.flag_color_code);
    }


    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        textView.setBackgroundColor(colorEnvelope.getColor());
    }
}
