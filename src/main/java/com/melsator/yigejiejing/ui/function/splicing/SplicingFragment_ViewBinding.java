/*
 * Binds SplicingFragment's view fields from its layout and routes start-button clicks to
 * onViewClicked; unbind clears those fields and the click listener, and a second unbind throws.
 */
package com.melsator.yigejiejing.ui.function.splicing;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class SplicingFragment_ViewBinding implements Unbinder {
  private SplicingFragment target;

  /**
   * Kept so unbind can detach the click listener from the start button.
   */
  private View view7f0801f8;

  public SplicingFragment_ViewBinding(final SplicingFragment target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.splicingList = Utils.findRequiredViewAsType(source, R.id.splicing_list, "field 'splicingList'", RecyclerView.class);
    // The start button is looked up once and serves both as the splicing field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.splicing_start, "field 'splicing' and method 'onViewClicked'");
    target.splicing = Utils.castView(view, R.id.splicing_start, "field 'splicing'", Button.class);
    view7f0801f8 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // opens one splicing dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SplicingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the views be released along with the layout.
    target.toolbarTitle = null;
    target.toolbar = null;
    target.splicingList = null;
    target.splicing = null;

    view7f0801f8.setOnClickListener(null);
    view7f0801f8 = null;
  }
}
