/*
 * Animates a water-level gauge on the main thread. One Runnable reposts itself every 50 ms, adding
 * to elapsed, and each time elapsed reaches stepMs it raises step and reports the new fraction; it
 * stops reposting once step reaches ten. onDraw derives the water height and the wave's phase from
 * step and elapsed, so the drawing only advances through these ticks.
 */
package com.melsator.yigejiejing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round gauge filled with a moving wave. After start() the water level rises in ten steps of
 * 10%, one step every {@link #setTime(int)} seconds, and each step reports its percent (step / 10.0,
 * so 0.6 is exactly 0.6) to the listener. The text set with setmText is drawn in the middle.
 */
public class WaveView extends View {

    public interface OnPrecentChangeListener {
        void onPrecentChange(double precent);
    }

    private static final int STEPS = 10;
    private static final long FRAME_MS = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private OnPrecentChangeListener listener;
    private String mText = "";
    /**
     * Milliseconds per step; setTime keeps it at least one frame, so setTime(0) gives 50 ms.
     */
    private long stepMs = 1000;
    private int step;
    private long elapsed;
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            elapsed += FRAME_MS;
            if (elapsed >= stepMs) {
                elapsed = 0;
                step++;
                if (listener != null) {
                    listener.onPrecentChange(step / (double) STEPS);
                }
            }
            invalidate();
            // After the tenth step the Runnable is not posted again; the invalidate above still
            // draws the full level.
            if (step < STEPS) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        wavePaint.setColor(Color.parseColor("#994A90E2"));
        circlePaint.setColor(Color.parseColor("#4A90E2"));
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2 * density);
        textPaint.setColor(Color.parseColor("#333333"));
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Seconds per 10% step of the rise.
     */
    public void setTime(int seconds) {
        stepMs = Math.max(FRAME_MS, seconds * 1000L);
    }

    public void setmText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setPrecentChangeListener(OnPrecentChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the rise from 0%. Calls after the first one do nothing.
     */
    public void start() {
        if (!started) {
            started = true;
            // started is never cleared, so the rise runs at most once per view.
            handler.postDelayed(tick, FRAME_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick so the handler stops running code for a view that is off
        // screen.
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2F, cy = getHeight() / 2F;
        // Subtracting the stroke width keeps the outline inside the view bounds.
        float r = Math.min(cx, cy) - circlePaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        // The level eases between steps; the wave moves one wavelength per second.
        float level = Math.min(1F, (step + (float) elapsed / stepMs) / STEPS);
        // Example: step 3 and elapsed 500 of stepMs 1000 give level 0.35, so the surface sits 0.7
        // r above the bottom of the circle.
        float waterY = cy + r - 2 * r * level;
        float amplitude = r / 12;
        // The phase comes from total elapsed time mod 1000 ms, mapped to 0..2π.
        float phase = (float) (2 * Math.PI * ((step * stepMs + elapsed) % 1000) / 1000);
        wavePath.reset();
        wavePath.moveTo(cx - r, cy + r);
        for (float x = cx - r; x <= cx + r; x += 4) {
            // Across the diameter the sine argument runs from -π to π, so the circle shows one
            // full wavelength.
            wavePath.lineTo(x, waterY + amplitude * (float) Math.sin(Math.PI * (x - cx) / r + phase));
        }
        // Closing along the bottom fills the region below the wave, and the circle clip trims it
        // to the gauge.
        wavePath.lineTo(cx + r, cy + r);
        wavePath.close();
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, circlePaint);
        // Shifting by half of ascent plus descent centres the text box vertically on cy.
        canvas.drawText(mText, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
