/*
 * Connects AboutMeFragment's four annotated fields to views in the inflated layout by id, casting
 * each view to the field's declared type. unbind nulls those fields and detaches itself from the
 * fragment.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class AboutMeFragment_ViewBinding implements Unbinder {
    private AboutMeFragment target;

    /**
     * Each lookup throws if the id is missing from source or the view has another type, so a
     * layout change fails at bind time rather than later.
     */
    public AboutMeFragment_ViewBinding(AboutMeFragment target, View source) {
        this.target = target;

        target.agreementText = Utils.findRequiredViewAsType(source, R.id.one_text, "field 'agreementText'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.versionText = Utils.findRequiredViewAsType(source, R.id.t2, "field 'versionText'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutMeFragment target = this.target;
        // target is nulled after the first call, so a second unbind throws instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.agreementText = null;
        target.toolbar = null;
        target.toolbarTitle = null;
        target.versionText = null;
    }
}
