/*
 * Stand-in for RollingTextView (com.yy.mobile.rollingtextview): a one-line text view whose changed
 * characters roll upwards over the animation duration. Reads android:textSize, android:textColor,
 * android:gravity and android:text from XML. Written from the app's call sites only.
 */
package com.yy.mobile.rollingtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class RollingTextView extends View {

    // Sorted by id, as obtainStyledAttributes requires.
    private static final int[] ATTRS = {
            android.R.attr.textSize, android.R.attr.textColor, android.R.attr.gravity, android.R.attr.text};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect content = new Rect();
    private final Rect place = new Rect();
    private CharSequence text = "";
    private CharSequence oldText = "";
    private int gravity = Gravity.START | Gravity.TOP;
    private long duration;
    private float letterSpacingExtra;
    private float progress = 1f;
    private ValueAnimator animator;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        paint.setTextSize(a.getDimension(0, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics())));
        paint.setColor(a.getColor(1, Color.BLACK));
        gravity = a.getInt(2, gravity);
        CharSequence xmlText = a.getText(3);
        if (xmlText != null) {
            text = xmlText;
        }
        a.recycle();
    }

    public void setAnimationDuration(long duration) {
        this.duration = duration;
    }

    /** Extra space between characters, in pixels. */
    public void setLetterSpacingExtra(int space) {
        letterSpacingExtra = space;
        requestLayout();
        invalidate();
    }

    /** Size in sp, as TextView.setTextSize(float). */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setText(CharSequence newText) {
        if (newText == null) {
            newText = "";
        }
        if (TextUtils.equals(newText, text)) {
            return;
        }
        oldText = text;
        text = newText;
        if (animator != null) {
            animator.cancel();
        }
        progress = 1f;
        if (duration > 0 && isAttachedToWindow()) {
            progress = 0f;
            animator = ValueAnimator.ofFloat(0f, 1f).setDuration(duration);
            animator.addUpdateListener(animation -> {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            });
            animator.start();
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            progress = 1f;
        }
    }

    private int textWidth() {
        float width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += paint.measureText(text, i, i + 1) + (i > 0 ? letterSpacingExtra : 0);
        }
        return (int) Math.ceil(width);
    }

    private int lineHeight() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.descent - fm.ascent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = Math.max(textWidth() + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height = Math.max(lineHeight() + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        content.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        int lineHeight = lineHeight();
        Gravity.apply(gravity, textWidth(), lineHeight, content, place, getLayoutDirection());
        canvas.save();
        // Characters rolling in or out are cut at the line's top and bottom.
        canvas.clipRect(content.left, place.top, content.right, place.top + lineHeight);
        float x = place.left;
        float baseline = place.top - paint.getFontMetricsInt().ascent;
        float shift = lineHeight * progress;
        for (int i = 0; i < text.length(); i++) {
            // A changed character only slides straight from its old glyph to its new one; the
            // library can also roll through the intermediate characters of a char order added with
            // addCharOrder, which this stub has no way to set.
            boolean changed = i >= oldText.length() || text.charAt(i) != oldText.charAt(i);
            if (progress < 1f && changed) {
                if (i < oldText.length()) {
                    canvas.drawText(oldText, i, i + 1, x, baseline - shift, paint);
                }
                canvas.drawText(text, i, i + 1, x, baseline + lineHeight - shift, paint);
            } else {
                canvas.drawText(text, i, i + 1, x, baseline, paint);
            }
            x += paint.measureText(text, i, i + 1) + letterSpacingExtra;
        }
        canvas.restore();
    }
}
