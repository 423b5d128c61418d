/*
 * Binds TimeScreenFragment's four view fields from its layout; no click listeners are wired here,
 * because the fragment sets its own. unbind nulls the fields and throws if it is called twice.
 * Once timeView is null, the fragment's once-a-second task stops reposting itself.
 */
package com.melsator.yigejiejing.ui.function;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;
import com.yy.mobile.rollingtextview.RollingTextView;

public class TimeScreenFragment_ViewBinding implements Unbinder {
  private TimeScreenFragment target;

  @UiThread
  public TimeScreenFragment_ViewBinding(TimeScreenFragment target, View source) {
    this.target = target;

    target.timeView = Utils.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", RollingTextView.class);
    target.dateView = Utils.findRequiredViewAsType(source, R.id.date_view, "field 'dateView'", TextView.class);
    target.clickLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'clickLayout'", ConstraintLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.t_back, "field 'back'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeScreenFragment target = this.target;
    // Guards against a second unbind after the target has been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeView = null;
    target.dateView = null;
    target.clickLayout = null;
    target.back = null;
  }
}
