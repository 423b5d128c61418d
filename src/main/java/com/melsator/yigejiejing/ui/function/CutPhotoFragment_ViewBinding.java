/*
 * Binds the cut-photo fragment's views into CutPhotoFragment and detaches them again. The
 * constructor stores each view found by id. The image and the start button each get a debouncing
 * listener that forwards to the fragment's onViewClicked, which tells them apart by id. unbind
 * nulls the fields and removes both listeners, and throws if called a second time.
 */
package com.melsator.yigejiejing.ui.function;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class CutPhotoFragment_ViewBinding implements Unbinder {
  private CutPhotoFragment target;

  /**
   * Held so unbind can remove the listener from the same view.
   */
  private View cutImgClickView;

  private View startCutClickView;

  @UiThread
  public CutPhotoFragment_ViewBinding(CutPhotoFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws, with the quoted field name in the message.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.cut_img, "field 'cutImg' and method 'onViewClicked'");
    target.cutImg = Utils.castView(view, R.id.cut_img, "field 'cutImg'", ImageView.class);
    cutImgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_cut, "field 'startCut' and method 'onViewClicked'");
    target.startCut = Utils.castView(view, R.id.start_cut, "field 'startCut'", Button.class);
    startCutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.showT = Utils.findRequiredViewAsType(source, R.id.show_t, "field 'showT'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CutPhotoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a repeated unbind fails at the check above.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.cutImg = null;
    target.startCut = null;
    target.showT = null;

    // Removes the listeners that still reach the fragment through target.
    cutImgClickView.setOnClickListener(null);
    cutImgClickView = null;
    startCutClickView.setOnClickListener(null);
    startCutClickView = null;
  }
}
