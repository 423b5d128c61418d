/*
 * Butter Knife binding for the container activity. The constructor finds the required
 * function_layout view in the source view and stores it in the activity's field, and unbind clears
 * that field.
 */
package com.melsator.yigejiejing.ui.function;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class FunctionContainerActivity_ViewBinding implements Unbinder {
  private FunctionContainerActivity target;

  public FunctionContainerActivity_ViewBinding(FunctionContainerActivity target) {
    // An activity binds against its window's decor view, which holds its whole layout.
    this(target, target.getWindow().getDecorView());
  }

  public FunctionContainerActivity_ViewBinding(FunctionContainerActivity target, View source) {
    this.target = target;

    target.functionLayout = Utils.findRequiredViewAsType(source, R.id.function_layout, "field 'functionLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    FunctionContainerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.functionLayout = null;
  }
}
