package com.melsator.yigejiejing.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * ImageView drawn as a rounded card with a shadow. The image is cropped to a rounded rectangle
 * inset by the elevation, so the shadow has room inside the view's own bounds.
 */
public class ElevationImageView extends ImageView {

    private final float radius;
    private float outlineAlpha = 1F;

    public ElevationImageView(Context context) {
        this(context, null);
    }

    public ElevationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(getPaddingLeft(), getPaddingTop(), view.getWidth() - getPaddingRight(),
                        view.getHeight() - getPaddingBottom(), radius);
                outline.setAlpha(outlineAlpha);
            }
        });
        setClipToOutline(true);
    }

    /**
     * Sets the shadow depth in dp and pads the view by the same amount to make room for it.
     */
    public void setElevationDp(float dp) {
        float px = dp * getResources().getDisplayMetrics().density;
        int pad = Math.round(px);
        setPadding(pad, pad, pad, pad);
        setElevation(px);
        invalidateOutline();
    }

    /**
     * A translucent card casts a lighter shadow (half the outline alpha).
     */
    public void setTranslucent(boolean translucent) {
        outlineAlpha = translucent ? 0.5F : 1F;
        invalidateOutline();
    }
}
