/*
 * Draws a configurable seek bar and turns horizontal touches into a float progress. Settings live
 * in a ConfigBuilder that the bar holds as config; getConfigBuilder hands out a copy, and build()
 * swaps it in through apply, which clamps progress and remeasures. Layout comes from fixed dp
 * radii: the bubble area, if shown, sits at the top, the track below it, then optional text rows,
 * and drawing and touch mapping share the trackLeft, trackRight and thumbX helpers.
 */
package com.melsator.yigejiejing.widget.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal seek bar: a track, the progress part of the track and a round thumb. While the thumb
 * is dragged a bubble above it shows the value, unless hideBubble() was set. Configure it with
 * getConfigBuilder()...build().
 */
public class BubbleSeekBar extends View {

    private static final int SECTION_COUNT = 10;

    private ConfigBuilder config = new ConfigBuilder(this);
    /**
     * Kept within [config.min, config.max] by apply and seekTo.
     */
    private float progress;
    private boolean dragging;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * dragRadius is both the enlarged thumb while dragging and the inset that keeps the thumb
     * inside the view at the track's ends and below the bubble.
     */
    private final float thumbRadius, dragRadius, bubbleRadius, textSize;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        dragRadius = 12 * density;
        bubbleRadius = 18 * density;
        textSize = 14 * getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * A builder filled with the current settings; nothing changes until build().
     */
    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder(config);
    }

    /**
     * The progress rounded to a whole number, always within [min, max].
     */
    public int getProgress() {
        // Math.round rounds halves up, so 42.5 reads as 43.
        return Math.round(progress);
    }

    private void apply(ConfigBuilder c) {
        config = c;
        // Narrowing the range pulls the progress in: progress 80 with a new max of 50 becomes 50.
        progress = Math.max(c.min, Math.min(c.max, progress));
        // A new config can add or remove the bubble and text rows, which changes the measured
        // height.
        requestLayout();
        invalidate();
    }

    private float bubbleHeight() {
        // Room for the bubble's diameter plus a 4 dp gap; zero when hidden, so the track moves up.
        return config.hideBubble ? 0 : 2 * bubbleRadius + 4 * density;
    }

    private float trackY() {
        return getPaddingTop() + bubbleHeight() + dragRadius;
    }

    private float trackLeft() {
        return getPaddingLeft() + dragRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - dragRadius;
    }

    private float thumbX() {
        float range = config.max - config.min;
        // A zero range puts the thumb at the left end instead of dividing by zero. Example: min 0,
        // max 100, progress 25 on a track from 20 to 220 px gives 20 + 0.25 * 200 = 70.
        float fraction = range > 0 ? (progress - config.min) / range : 0;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = (config.showSectionText ? 1 : 0) + (config.showThumbText ? 1 : 0);
        float height = getPaddingTop() + bubbleHeight() + 2 * dragRadius + rows * (textSize + 6 * density)
                + getPaddingBottom();
        // 180 dp is used when the width spec leaves the size open; resolveSize takes an exact
        // width as given and caps the size at an AT_MOST limit.
        setMeasuredDimension(resolveSize((int) (180 * density), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY(), left = trackLeft(), right = trackRight(), thumbX = thumbX();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(config.trackColor);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(config.secondTrackColor);
        paint.setStrokeWidth(4 * density);
        // The progress part is drawn thicker over the track, from its left end to the thumb.
        canvas.drawLine(left, y, thumbX, y, paint);
        paint.setColor(config.thumbColor);
        canvas.drawCircle(thumbX, y, dragging ? dragRadius : thumbRadius, paint);

        paint.setTextSize(textSize);
        // The first text baseline sits below the enlarged thumb: ascent is negative, so
        // subtracting it moves the text top to that edge, plus 2 dp.
        float textY = y + dragRadius - paint.ascent() + 2 * density;
        if (config.showSectionText) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(format(config.min), getPaddingLeft(), textY, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(format(config.max), getWidth() - getPaddingRight(), textY, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centred alignment is restored for the thumb and bubble text, and the next row moves
            // one line down.
            textY += textSize + 6 * density;
        }
        if (config.showThumbText) {
            paint.setColor(config.thumbColor);
            canvas.drawText(String.valueOf(getProgress()), thumbX, textY, paint);
        }
        if (dragging && !config.hideBubble) {
            float bubbleY = getPaddingTop() + bubbleRadius;
            paint.setColor(config.secondTrackColor);
            canvas.drawCircle(thumbX, bubbleY, bubbleRadius, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(String.valueOf(getProgress()), thumbX, bubbleY - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    private static String format(float v) {
        // Whole values print without a decimal: 100.0 shows as "100", 2.5 as "2.5".
        return v == (int) v ? String.valueOf((int) v) : String.valueOf(v);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Without touchToSeek only a touch on the thumb starts a drag.
                dragging = config.touchToSeek || Math.abs(event.getX() - thumbX()) <= 2 * dragRadius;
                if (!dragging) {
                    return false;
                }
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once it has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (config.touchToSeek) {
                    // Without touchToSeek the down only grabs the thumb; the progress changes on
                    // the following moves.
                    seekTo(event.getX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    seekTo(event.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void seekTo(float x) {
        float left = trackLeft(), right = trackRight();
        // The touch x is clamped to the track; a track with no width, when the view is narrower
        // than its insets, maps to fraction 0.
        float fraction = right > left ? (Math.max(left, Math.min(right, x)) - left) / (right - left) : 0;
        float range = config.max - config.min;
        float value = config.min + fraction * range;
        if (config.seekStepSection && range > 0) {
            float section = range / SECTION_COUNT;
            // Example: range 0 to 100 gives sections of 10, so a value of 43 snaps to round(4.3) *
            // 10 = 40 and 46 to 50.
            value = config.min + Math.round((value - config.min) / section) * section;
        }
        progress = Math.max(config.min, Math.min(config.max, value));
    }

    /**
     * Chainable settings; build() applies them to the bar.
     */
    public static class ConfigBuilder {
        /**
         * Every copy keeps the same bar, so build() on any builder from getConfigBuilder applies
         * to that bar.
         */
        private final BubbleSeekBar bar;
        float min = 0, max = 100;
        int trackColor = Color.parseColor("#BDBDBD");
        int secondTrackColor = Color.parseColor("#4A90E2");
        int thumbColor = Color.parseColor("#4A90E2");
        /**
         * The flag setters only turn flags on, and a copied builder starts with the bar's current
         * flags, so a flag once built stays on in later builders.
         */
        boolean touchToSeek, showSectionText, seekStepSection, showThumbText, hideBubble;

        ConfigBuilder(BubbleSeekBar bar) {
            this.bar = bar;
        }

        ConfigBuilder(ConfigBuilder c) {
            bar = c.bar;
            min = c.min;
            max = c.max;
            trackColor = c.trackColor;
            secondTrackColor = c.secondTrackColor;
            thumbColor = c.thumbColor;
            touchToSeek = c.touchToSeek;
            showSectionText = c.showSectionText;
            seekStepSection = c.seekStepSection;
            showThumbText = c.showThumbText;
            hideBubble = c.hideBubble;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder trackColor(int color) {
            trackColor = color;
            return this;
        }

        public ConfigBuilder secondTrackColor(int color) {
            secondTrackColor = color;
            return this;
        }

        public ConfigBuilder thumbColor(int color) {
            thumbColor = color;
            return this;
        }

        /** A touch anywhere on the bar moves the thumb there. */
        public ConfigBuilder touchToSeek() {
            touchToSeek = true;
            return this;
        }

        /** Shows min and max under the ends of the track. */
        public ConfigBuilder showSectionText() {
            showSectionText = true;
            return this;
        }

        /** The progress snaps to one of ten equal sections. */
        public ConfigBuilder seekStepSection() {
            seekStepSection = true;
            return this;
        }

        /** Shows the current value under the thumb. */
        public ConfigBuilder showThumbText() {
            showThumbText = true;
            return this;
        }

        public ConfigBuilder hideBubble() {
            hideBubble = true;
            return this;
        }

        public void build() {
            // The bar keeps this builder itself as its config rather than a copy.
            bar.apply(this);
        }
    }
}
