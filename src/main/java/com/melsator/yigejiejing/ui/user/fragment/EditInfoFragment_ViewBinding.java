/*
 * Connects EditInfoFragment's seven view fields to the inflated layout by id. It also routes
 * clicks on the save text to onViewClicked through a debouncing listener. unbind clears the
 * fields, removes that listener and drops the fragment reference. Calling unbind a second time
 * throws.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class EditInfoFragment_ViewBinding implements Unbinder {
    private EditInfoFragment target;

    /**
     * Kept so that unbind can remove the click listener from the same view it was set on.
     */
    private View titleRightView;

    public EditInfoFragment_ViewBinding(final EditInfoFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent. The description names both the field and
        // the method so the error shows which binding failed.
        View view = Utils.findRequiredView(source, R.id.title_right, "field 'titleRight' and method 'onViewClicked'");
        target.titleRight = Utils.castView(view, R.id.title_right, "field 'titleRight'", TextView.class);
        titleRightView = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks until its posted re-enable
        // runs, so a fast double tap calls onViewClicked once and posts one event.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
        target.ll1 = Utils.findRequiredViewAsType(source, R.id.ll1, "field 'll1'", RelativeLayout.class);
        target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", EditText.class);
        target.nameLength = Utils.findRequiredViewAsType(source, R.id.name_length, "field 'nameLength'", TextView.class);
        target.nameClear = Utils.findRequiredViewAsType(source, R.id.name_clear, "field 'nameClear'", ImageView.class);
    }

    @Override
    public void unbind() {
        EditInfoFragment target = this.target;
        // target is nulled below, so only the first call gets past this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleRight = null;
        target.toolbar = null;
        target.title = null;
        target.ll1 = null;
        target.nickName = null;
        target.nameLength = null;
        target.nameClear = null;

        // Removing the listener keeps the view from holding the fragment after unbinding.
        titleRightView.setOnClickListener(null);
        titleRightView = null;
    }
}
