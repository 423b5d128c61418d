/*
 * Butter Knife binding for TakePlateFragment that only assigns views. The constructor looks up the
 * picker, both sliders, the hex text view, the preview tile and the copy view, and throws if an id
 * is missing or a view has the wrong type. unbind clears all six fields once and throws on a
 * second call. No click listeners are set here; the fragment wires its copy click in initData.
 */
package com.melsator.yigejiejing.ui.function.takecolor;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;
import com.skydoves.colorpickerview.AlphaTileView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.AlphaSlideBar;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

public class TakePlateFragment_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; the null check at the top of unbind relies on it.
     */
    private TakePlateFragment target;

    public TakePlateFragment_ViewBinding(TakePlateFragment target, View source) {
        this.target = target;

        target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.colorPickerView, "field 'colorPickerView'", ColorPickerView.class);
        target.alphaSlideBar = Utils.findRequiredViewAsType(source, R.id.alphaSlideBar, "field 'alphaSlideBar'", AlphaSlideBar.class);
        target.brightnessSlide = Utils.findRequiredViewAsType(source, R.id.brightnessSlide, "field 'brightnessSlide'", BrightnessSlideBar.class);
        target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
        target.alphaTileView = Utils.findRequiredViewAsType(source, R.id.alphaTileView, "field 'alphaTileView'", AlphaTileView.class);
        target.colorCopy = Utils.findRequiredViewAsType(source, R.id.color_copy, "field 'colorCopy'", TextView.class);
    }

    @Override
    public void unbind() {
        TakePlateFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Released before the fields are cleared, so even an interrupted clear cannot be followed
        // by a second unbind.
        this.target = null;

        target.colorPickerView = null;
        target.alphaSlideBar = null;
        target.brightnessSlide = null;
        target.textView = null;
        target.alphaTileView = null;
        target.colorCopy = null;
    }
}
