/*
 * Wraps ViewPager so that, when the scrollable flag read once from XML is false, it neither
 * intercepts nor consumes touch events and the user cannot swipe between pages.
 */
package com.melsator.yigejiejing.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.melsator.yigejiejing.R;

/**
 * ViewPager whose swiping can be turned off from XML with app:scrollable="false" (default true).
 * Pages still change through setCurrentItem.
 */
public class NoScrollViewPager extends ViewPager {

    private final boolean scrollable;

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NoScrollViewPager);
        scrollable = a.getBoolean(R.styleable.NoScrollViewPager_scrollable, true);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false tells the parent the event was not used.
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Declining to intercept leaves the touches to the page's own child views, which keep
        // working.
        return scrollable && super.onInterceptTouchEvent(ev);
    }
}
