/*
 * Binds the drawing board's views into DrawBoardActivity and detaches them again. The constructor
 * stores the toolbar, the title views and the PaintView in the activity's fields. It then gives
 * each of the five bottom controls a debouncing listener that forwards to the activity's single
 * onViewClicked, which picks the action from the view id. The clicked views are kept in this
 * object so unbind can later null the activity's fields and take the listeners off, and unbind may
 * run only once.
 */
package com.melsator.yigejiejing.ui.function;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.widget.PaintView;

public class DrawBoardActivity_ViewBinding implements Unbinder {
  private DrawBoardActivity target;

  /**
   * One field per click view, each kept so unbind can remove its listener.
   */
  private View undoClickView;

  private View redoClickView;

  private View penClickView;

  private View eraserClickView;

  private View clearAllClickView;

  /**
   * For an activity, the root to search is the window's decor view.
   */
  @UiThread
  public DrawBoardActivity_ViewBinding(DrawBoardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DrawBoardActivity_ViewBinding(DrawBoardActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleRight = Utils.findRequiredViewAsType(source, R.id.title_right, "field 'titleRight'", TextView.class);
    target.painView = Utils.findRequiredViewAsType(source, R.id.pain_view, "field 'painView'", PaintView.class);
    // Found untyped first so the same View can be cast into the field and also get the listener.
    view = Utils.findRequiredView(source, R.id.activity_paint_undo, "field 'activityPaintUndo' and method 'onViewClicked'");
    target.activityPaintUndo = Utils.castView(view, R.id.activity_paint_undo, "field 'activityPaintUndo'", TextView.class);
    undoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_paint_redo, "field 'activityPaintRedo' and method 'onViewClicked'");
    target.activityPaintRedo = Utils.castView(view, R.id.activity_paint_redo, "field 'activityPaintRedo'", TextView.class);
    redoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field named for the pen is bound to activity_paint_clear, matching how onViewClicked
    // uses that id.
    view = Utils.findRequiredView(source, R.id.activity_paint_clear, "field 'activityPaintPen' and method 'onViewClicked'");
    target.activityPaintPen = Utils.castView(view, R.id.activity_paint_clear, "field 'activityPaintPen'", TextView.class);
    penClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_paint_eraser, "field 'activityPaintEraser' and method 'onViewClicked'");
    target.activityPaintEraser = Utils.castView(view, R.id.activity_paint_eraser, "field 'activityPaintEraser'", TextView.class);
    eraserClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Likewise, the clear-all field is bound to activity_paint_save.
    view = Utils.findRequiredView(source, R.id.activity_paint_save, "field 'activityPaintClearAll' and method 'onViewClicked'");
    target.activityPaintClearAll = Utils.castView(view, R.id.activity_paint_save, "field 'activityPaintClearAll'", TextView.class);
    clearAllClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every control ends up here, so each new control needs its own case in onViewClicked.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DrawBoardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a second unbind throws at the check above.
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.titleRight = null;
    target.painView = null;
    target.activityPaintUndo = null;
    target.activityPaintRedo = null;
    target.activityPaintPen = null;
    target.activityPaintEraser = null;
    target.activityPaintClearAll = null;

    // Taking the listeners off drops their hold on the activity.
    undoClickView.setOnClickListener(null);
    undoClickView = null;
    redoClickView.setOnClickListener(null);
    redoClickView = null;
    penClickView.setOnClickListener(null);
    penClickView = null;
    eraserClickView.setOnClickListener(null);
    eraserClickView = null;
    clearAllClickView.setOnClickListener(null);
    clearAllClickView = null;
  }
}
