/*
 * Butter Knife binding for TakeColorFragment. The constructor finds each annotated view in the
 * inflated layout, assigns it to the fragment's field, and sends clicks on both tabs to
 * onViewClicked through debouncing listeners. unbind reverses this once, nulling the fragment's
 * fields and detaching the click listeners from the views it kept.
 */
package com.melsator.yigejiejing.ui.function.takecolor;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class TakeColorFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value here marks the binding as already released.
     */
    private TakeColorFragment target;

    /**
     * Kept only so that unbind can remove the click listeners from these two views.
     */
    private View takeColorPhotoView;
    private View takeColorPlateView;

    public TakeColorFragment_ViewBinding(final TakeColorFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not of
        // the given type, and the quoted field name appears in the message.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        // Each clickable view is found once, cast to TextView for the fragment's field, and stored
        // untyped for later listener removal.
        view = Utils.findRequiredView(source, R.id.take_color_photo, "field 'takeColorPhoto' and method 'onViewClicked'");
        target.takeColorPhoto = Utils.castView(view, R.id.take_color_photo, "field 'takeColorPhoto'", TextView.class);
        takeColorPhotoView = view;
        // DebouncingOnClickListener suppresses repeated clicks in quick succession, so fast double
        // taps cause at most one tab switch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.take_color_plate, "field 'takeColorPlate' and method 'onViewClicked'");
        target.takeColorPlate = Utils.castView(view, R.id.take_color_plate, "field 'takeColorPlate'", TextView.class);
        takeColorPlateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onViewClicked(p0);
            }
        });
        target.takeColorFramelayout = Utils.findRequiredViewAsType(source, R.id.take_color_framelayout, "field 'takeColorFramelayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        TakeColorFragment target = this.target;
        // A second call to unbind is rejected with IllegalStateException, not ignored.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbarTitle = null;
        target.toolbar = null;
        target.takeColorPhoto = null;
        target.takeColorPlate = null;
        target.takeColorFramelayout = null;

        // Listeners are detached only after the fragment's fields are nulled; afterwards the view
        // references are dropped too.
        takeColorPhotoView.setOnClickListener(null);
        takeColorPhotoView = null;
        takeColorPlateView.setOnClickListener(null);
        takeColorPlateView = null;
    }
}
