/*
 * Binds RandomNumberFragment's fields to views in its layout and sends start-button clicks to the
 * fragment's no-argument onViewClicked. The constructor fails at lookup if any required view is
 * missing or has the wrong type. unbind nulls every bound field, removes the start button's
 * listener, and throws if it is called twice.
 */
package com.melsator.yigejiejing.ui.function;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.widget.FlowLayout;
import com.melsator.yigejiejing.widget.seekbar.BubbleSeekBar;

public class RandomNumberFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a non-null value means the bindings are live.
   */
  private RandomNumberFragment target;

  /**
   * Kept here so unbind can clear its listener after the fragment's own field is nulled.
   */
  private View numberStartClick;

  @UiThread
  public RandomNumberFragment_ViewBinding(RandomNumberFragment target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.numMin = Utils.findRequiredViewAsType(source, R.id.num_min, "field 'numMin'", TextView.class);
    target.editMin = Utils.findRequiredViewAsType(source, R.id.edit_min, "field 'editMin'", EditText.class);
    target.numMax = Utils.findRequiredViewAsType(source, R.id.num_max, "field 'numMax'", TextView.class);
    target.editMax = Utils.findRequiredViewAsType(source, R.id.edit_max, "field 'editMax'", EditText.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", BubbleSeekBar.class);
    view = Utils.findRequiredView(source, R.id.number_start, "field 'numberStart' and method 'onViewClicked'");
    target.numberStart = Utils.castView(view, R.id.number_start, "field 'numberStart'", Button.class);
    numberStartClick = view;
    // The clicked view is dropped because the target method takes no arguments; debouncing ignores
    // rapid repeat presses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.randomNumberFlow = Utils.findRequiredViewAsType(source, R.id.random_number_flow, "field 'randomNumberFlow'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RandomNumberFragment target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.numMin = null;
    target.editMin = null;
    target.numMax = null;
    target.editMax = null;
    target.seekBar = null;
    target.numberStart = null;
    target.randomNumberFlow = null;

    // Detaching the listener stops the button from holding the fragment through the anonymous
    // listener.
    numberStartClick.setOnClickListener(null);
    numberStartClick = null;
  }
}
