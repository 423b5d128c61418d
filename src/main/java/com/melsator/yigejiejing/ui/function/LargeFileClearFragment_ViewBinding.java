/*
 * Butter Knife binding for the large-file screen. The constructor finds six required views in the
 * fragment's root view and assigns them to its fields. unbind sets all six back to null, so the
 * fragment holds no views once its layout is gone.
 */
package com.melsator.yigejiejing.ui.function;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class LargeFileClearFragment_ViewBinding implements Unbinder {
  private LargeFileClearFragment target;

  /**
   * source is the fragment's inflated layout. A missing id makes findRequiredViewAsType throw
   * rather than leave a field null.
   */
  public LargeFileClearFragment_ViewBinding(LargeFileClearFragment target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rp = Utils.findRequiredViewAsType(source, R.id.rp, "field 'rp'", ImageView.class);
    target.pathListView = Utils.findRequiredViewAsType(source, R.id.path_list, "field 'pathListView'", ListView.class);
    target.clearBox = Utils.findRequiredViewAsType(source, R.id.clear_box, "field 'clearBox'", ImageView.class);
    target.kong = Utils.findRequiredViewAsType(source, R.id.kong, "field 'kong'", TextView.class);
  }

  @Override
  public void unbind() {
    LargeFileClearFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.rp = null;
    target.pathListView = null;
    target.clearBox = null;
    target.kong = null;
  }
}
