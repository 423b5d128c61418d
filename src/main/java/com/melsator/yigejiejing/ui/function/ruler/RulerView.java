package com.melsator.yigejiejing.ui.function.ruler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * Full-screen ruler in real units: millimetre marks down the left edge and along the top edge,
 * longer marks every 5 mm and 1 cm, and the centimetre numbers. The mark spacing comes from the
 * display's physical density (ydpi for the vertical scale, xdpi for the horizontal one).
 */
public class RulerView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RulerView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#FFF3C4"));
        float density = getResources().getDisplayMetrics().density;
        linePaint.setColor(Color.BLACK);
        linePaint.setStrokeWidth(Math.max(1, density / 2));
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // applyDimension(MM) uses xdpi; the vertical scale uses ydpi the same way.
        float mmX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, dm);
        float mmY = dm.ydpi / 25.4F;
        float textHeight = -textPaint.ascent();

        // Left edge, from the top down.
        textPaint.setTextAlign(Paint.Align.LEFT);
        for (int mm = 0; mm * mmY <= getHeight(); mm++) {
            float y = mm * mmY;
            float length = markLength(mm) * mmX;
            canvas.drawLine(0, y, length, y, linePaint);
            if (mm % 10 == 0 && mm > 0) {
                canvas.drawText(String.valueOf(mm / 10), length + mmX, y + textHeight / 2, textPaint);
            }
        }
        // Top edge, from the left across.
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int mm = 1; mm * mmX <= getWidth(); mm++) {
            float x = mm * mmX;
            float length = markLength(mm) * mmY;
            canvas.drawLine(x, 0, x, length, linePaint);
            if (mm % 10 == 0) {
                canvas.drawText(String.valueOf(mm / 10), x, length + mmY + textHeight, textPaint);
            }
        }
        canvas.drawText("cm", getWidth() / 2F, getHeight() / 2F, textPaint);
    }

    // Mark length in millimetres: 6 at each cm, 4.5 at each half cm, 3 at the other mm.
    private static float markLength(int mm) {
        return mm % 10 == 0 ? 6F : mm % 5 == 0 ? 4.5F : 3F;
    }
}
