package com.melsator.yigejiejing.ui.function.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Compass dial. setVal(azimuth) turns the dial so that north on the dial points to real north,
 * while the fixed pointer at the top marks the heading. The heading text, for example "东北 45°",
 * is drawn in the middle and also set as the content description.
 */
public class ChaosCompassView extends View {

    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
    private static final String[] CARDINALS = {"北", "东", "南", "西"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path pointer = new Path();
    private final float density;
    private float azimuth;
    private String text;

    public ChaosCompassView(Context context) {
        this(context, null);
    }

    public ChaosCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        setVal(0);
    }

    /**
     * @param azimuthDeg heading in degrees, 0 = north, clockwise
     */
    public void setVal(float azimuthDeg) {
        azimuth = (azimuthDeg % 360 + 360) % 360;
        int degree = Math.round(azimuth) % 360;
        text = DIRECTIONS[(int) ((degree + 22.5F) / 45) % 8] + " " + degree + "°";
        setContentDescription(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2F, cy = getHeight() / 2F;
        float r = Math.min(cx, cy) - 24 * density;
        if (r <= 0) {
            return;
        }
        // Fixed pointer above the dial.
        paint.setColor(Color.RED);
        pointer.reset();
        pointer.moveTo(cx, cy - r - 20 * density);
        pointer.lineTo(cx - 8 * density, cy - r - 6 * density);
        pointer.lineTo(cx + 8 * density, cy - r - 6 * density);
        pointer.close();
        canvas.drawPath(pointer, paint);

        // The dial turns against the heading.
        canvas.save();
        canvas.rotate(-azimuth, cx, cy);
        paint.setStrokeWidth(density);
        paint.setTextSize(12 * density);
        for (int d = 0; d < 360; d += 5) {
            boolean major = d % 30 == 0;
            paint.setColor(d == 0 ? Color.RED : Color.DKGRAY);
            canvas.drawLine(cx, cy - r, cx, cy - r + (major ? 14 : 7) * density, paint);
            if (major && d % 90 != 0) {
                canvas.drawText(String.valueOf(d), cx, cy - r + 30 * density, paint);
            }
            canvas.rotate(5, cx, cy);
        }
        paint.setTextSize(20 * density);
        for (int i = 0; i < 4; i++) {
            paint.setColor(i == 0 ? Color.RED : Color.BLACK);
            canvas.drawText(CARDINALS[i], cx, cy - r + 38 * density, paint);
            canvas.rotate(90, cx, cy);
        }
        canvas.restore();

        paint.setColor(Color.BLACK);
        paint.setTextSize(28 * density);
        canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
