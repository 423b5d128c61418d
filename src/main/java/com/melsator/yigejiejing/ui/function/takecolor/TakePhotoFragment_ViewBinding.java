/*
 * Butter Knife binding for TakePhotoFragment. The constructor fetches the color picker and three
 * text views from the inflated layout and assigns them to the fragment. It routes clicks on the
 * color text, the copy view and the photo-select view to onViewClicked through debouncing
 * listeners. unbind works once: it clears those fields and removes the three listeners.
 */
package com.melsator.yigejiejing.ui.function.takecolor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;
import com.skydoves.colorpickerview.ColorPickerView;

public class TakePhotoFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind, which uses that null to reject a second call.
     */
    private TakePhotoFragment target;

    /**
     * Stored only so that unbind can detach the click listeners from these views.
     */
    private View showSelectorColorView;
    private View copyColorView;
    private View selectorPhotoView;

    public TakePhotoFragment_ViewBinding(final TakePhotoFragment target, View source) {
        this.target = target;

        // The picker has no click binding, so only its field is assigned; this throws if the id is
        // missing or the view is not a ColorPickerView.
        target.cView = Utils.findRequiredViewAsType(source, R.id.color_view, "field 'cView'", ColorPickerView.class);
        View view;
        // Found once, cast to TextView for the fragment's field, and kept untyped for listener
        // removal.
        view = Utils.findRequiredView(source, R.id.show_selector_color, "field 'showSelectorColor' and method 'onViewClicked'");
        target.showSelectorColor = Utils.castView(view, R.id.show_selector_color, "field 'showSelectorColor'", TextView.class);
        showSelectorColorView = view;
        // The debouncing listener suppresses repeated clicks in quick succession, so a double tap
        // on the copy view copies once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.copy_color, "field 'copyColor' and method 'onViewClicked'");
        target.copyColor = Utils.castView(view, R.id.copy_color, "field 'copyColor'", TextView.class);
        copyColorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.selector_photo, "field 'selectorPhoto' and method 'onViewClicked'");
        target.selectorPhoto = Utils.castView(view, R.id.selector_photo, "field 'selectorPhoto'", TextView.class);
        selectorPhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {

                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        TakePhotoFragment target = this.target;
        // A second call to unbind throws IllegalStateException instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cView = null;
        target.showSelectorColor = null;
        target.copyColor = null;
        target.selectorPhoto = null;

        // Each listener is removed before its view reference is dropped; doing it the other way
        // round would leave no handle to detach it.
        showSelectorColorView.setOnClickListener(null);
        showSelectorColorView = null;
        copyColorView.setOnClickListener(null);
        copyColorView = null;
        selectorPhotoView.setOnClickListener(null);
        selectorPhotoView = null;
    }
}
