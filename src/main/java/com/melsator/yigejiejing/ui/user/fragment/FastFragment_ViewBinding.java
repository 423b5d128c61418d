/*
 * Connects FastFragment's four view fields to the inflated layout by id, casting each to its
 * declared type, and throws if any view is missing or of another type. unbind nulls those fields
 * and drops the fragment reference. A second call to unbind throws IllegalStateException because
 * the reference is already null.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class FastFragment_ViewBinding implements Unbinder {
    private FastFragment target;

    public FastFragment_ViewBinding(FastFragment target, View source) {
        this.target = target;

        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.openQx = Utils.findRequiredViewAsType(source, R.id.open_qx, "field 'openQx'", TextView.class);
        target.fastList = Utils.findRequiredViewAsType(source, R.id.fast_list, "field 'fastList'", ListView.class);
    }

    @Override
    public void unbind() {
        FastFragment target = this.target;
        // The check uses the reference cleared on the next line, so unbind succeeds only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarTitle = null;
        target.toolbar = null;
        target.openQx = null;
        target.fastList = null;
    }
}
