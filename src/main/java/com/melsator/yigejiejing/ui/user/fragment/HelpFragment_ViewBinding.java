/*
 * Connects HelpFragment's three view fields to views found by ID under the root view, and clears
 * them in unbind. The constructor throws through findRequiredViewAsType if an ID is missing or the
 * view has the wrong class.
 */
package com.melsator.yigejiejing.ui.user.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class HelpFragment_ViewBinding implements Unbinder {
  private HelpFragment target;

  public HelpFragment_ViewBinding(HelpFragment target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.helpList = Utils.findRequiredViewAsType(source, R.id.help_list, "field 'helpList'", ListView.class);
  }

  @Override
  public void unbind() {
    HelpFragment target = this.target;
    // unbind may run once. A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The three fields become null, so later use of them in the fragment sees null.
    target.title = null;
    target.toolbar = null;
    target.helpList = null;
  }
}
