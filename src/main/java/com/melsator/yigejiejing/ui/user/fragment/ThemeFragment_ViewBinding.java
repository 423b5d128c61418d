/*
 * Binds ThemeFragment's four view fields by ID from the root view and nulls them again in unbind.
 * A missing ID or wrong view class makes the constructor throw through findRequiredViewAsType.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class ThemeFragment_ViewBinding implements Unbinder {
  private ThemeFragment target;

  public ThemeFragment_ViewBinding(ThemeFragment target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.themeSwitch = Utils.findRequiredViewAsType(source, R.id.theme_switch, "field 'themeSwitch'", Switch.class);
    target.themeList = Utils.findRequiredViewAsType(source, R.id.theme_list, "field 'themeList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ThemeFragment target = this.target;
    // unbind may run once. target is cleared here, so a second call throws instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops references to the destroyed views, so later use of them in the
    // fragment sees null.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.themeSwitch = null;
    target.themeList = null;
  }
}
