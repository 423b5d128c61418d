/*
 * Butter Knife binding for the speed-test screen. The constructor finds the toolbar title, toolbar
 * and wave view in the fragment's root view and stores them, and unbind nulls all three.
 */
package com.melsator.yigejiejing.ui.function;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.widget.WaveView;

public class NetWorkSpeedFragment_ViewBinding implements Unbinder {
  private NetWorkSpeedFragment target;

  public NetWorkSpeedFragment_ViewBinding(NetWorkSpeedFragment target, View source) {
    this.target = target;

    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // waveView is the field mHnadler tests for null before each update.
    target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
  }

  @Override
  public void unbind() {
    NetWorkSpeedFragment target = this.target;
    // unbind may run once, and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.waveView = null;
  }
}
