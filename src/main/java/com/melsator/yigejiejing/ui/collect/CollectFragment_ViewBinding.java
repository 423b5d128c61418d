/*
 * Wires the collect screen's views into a CollectFragment and detaches them again. The constructor
 * looks up each view by id in the given root and stores it in a field of the fragment. It puts a
 * debouncing click listener on the collect_null and collect_clear views, and both forward to the
 * fragment's single onViewClicked handler. unbind then nulls those fields and listeners. The two
 * click views are held here so unbind can remove their listeners, and unbind works only once per
 * binding.
 */
package com.melsator.yigejiejing.ui.collect;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.widget.FlowLayout;

public class CollectFragment_ViewBinding implements Unbinder {
  private CollectFragment target;

  /**
   * Kept only so unbind can remove the listener from this exact view; the fragment's own field is
   * nulled separately.
   */
  private View collectNullClickView;

  private View collectClearClickView;

  @UiThread
  public CollectFragment_ViewBinding(CollectFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type, and the
    // quoted text names the field in that error.
    target.toolbarRightImg = Utils.findRequiredViewAsType(source, R.id.toolbar_right_img, "field 'toolbarRightImg'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.collectFlowLayout = Utils.findRequiredViewAsType(source, R.id.collect_flowLayout, "field 'collectFlowLayout'", FlowLayout.class);
    target.collectFlowLayout2 = Utils.findRequiredViewAsType(source, R.id.collect_flowLayout_2, "field 'collectFlowLayout2'", FlowLayout.class);
    // Looked up untyped first so the same View can both be cast into the field and receive the
    // click listener.
    view = Utils.findRequiredView(source, R.id.collect_null, "field 'collectNull' and method 'onViewClicked'");
    target.collectNull = Utils.castView(view, R.id.collect_null, "field 'collectNull'", ImageView.class);
    collectNullClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both click views call the same method, which must tell them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    target.collectNullText = Utils.findRequiredViewAsType(source, R.id.collect_null_text, "field 'collectNullText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collect_clear, "field 'clear' and method 'onViewClicked'");
    target.clear = Utils.castView(view, R.id.collect_clear, "field 'clear'", ImageView.class);
    collectClearClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutCol = Utils.findRequiredViewAsType(source, R.id.layout_col, "field 'layoutCol'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second unbind hits the check above and throws instead of
    // nulling twice.
    this.target = null;

    target.toolbarRightImg = null;
    target.toolbar = null;
    target.title = null;
    target.collectFlowLayout = null;
    target.collectFlowLayout2 = null;
    target.collectNull = null;
    target.collectNullText = null;
    target.clear = null;
    target.layoutCol = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment.
    collectNullClickView.setOnClickListener(null);
    collectNullClickView = null;
    collectClearClickView.setOnClickListener(null);
    collectClearClickView = null;
  }
}
