/*
 * Assigns HomeFragment's view fields from a root view passed in by the caller, matching each
 * layout id to a field of the expected widget type. No click listeners are attached, so unbind
 * only has to null the fields and allow a single call.
 */
package com.melsator.yigejiejing.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.widget.FlowLayout;
import com.melsator.yigejiejing.widget.NoScrollViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * The source view must be the fragment's own inflated layout, because every id below is looked
   * up inside it.
   */
  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent or the view is not
    // of the given class.
    target.toolbarRightImg = Utils.findRequiredViewAsType(source, R.id.toolbar_right_img, "field 'toolbarRightImg'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'banner'", NoScrollViewPager.class);
    target.flowLayout1 = Utils.findRequiredViewAsType(source, R.id.home_flowLayout, "field 'flowLayout1'", FlowLayout.class);
    target.flowLayout2 = Utils.findRequiredViewAsType(source, R.id.home_flowLayout_2, "field 'flowLayout2'", FlowLayout.class);
    target.viewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'viewFlipper'", ViewFlipper.class);
    target.b1 = Utils.findRequiredViewAsType(source, R.id.b1, "field 'b1'", RadioButton.class);
    target.b2 = Utils.findRequiredViewAsType(source, R.id.b2, "field 'b2'", RadioButton.class);
    target.b3 = Utils.findRequiredViewAsType(source, R.id.b3, "field 'b3'", RadioButton.class);
    target.b4 = Utils.findRequiredViewAsType(source, R.id.b4, "field 'b4'", RadioButton.class);
    target.b5 = Utils.findRequiredViewAsType(source, R.id.b5, "field 'b5'", RadioButton.class);
    target.flowTitle = Utils.findRequiredViewAsType(source, R.id.flow_title, "field 'flowTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from keeping its old views after the binding is
    // released.
    target.toolbarRightImg = null;
    target.toolbar = null;
    target.title = null;
    target.banner = null;
    target.flowLayout1 = null;
    target.flowLayout2 = null;
    target.viewFlipper = null;
    target.b1 = null;
    target.b2 = null;
    target.b3 = null;
    target.b4 = null;
    target.b5 = null;
    target.flowTitle = null;
  }
}
