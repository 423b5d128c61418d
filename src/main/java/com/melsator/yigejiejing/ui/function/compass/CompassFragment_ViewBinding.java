/*
 * Fills CompassFragment's two view fields with views looked up by id under the given root view,
 * failing if either is missing or has the wrong type, and sets both fields back to null on unbind.
 */
package com.melsator.yigejiejing.ui.function.compass;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class CompassFragment_ViewBinding implements Unbinder {
  private CompassFragment target;

  public CompassFragment_ViewBinding(CompassFragment target, View source) {
    this.target = target;

    target.compassView = Utils.findRequiredViewAsType(source, R.id.compass_view, "field 'compassView'", ChaosCompassView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.n_back, "field 'back'", ImageView.class);
  }

  @Override
  public void unbind() {
    CompassFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.compassView = null;
    target.back = null;
  }
}
