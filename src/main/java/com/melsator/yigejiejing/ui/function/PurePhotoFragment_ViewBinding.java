/*
 * Connects PurePhotoFragment's annotated fields to views in its inflated layout. Clicks on the
 * colour swatch, the preview button and the save button are all routed to its onViewClicked
 * method. The constructor looks up each view by id and fails at lookup if a required view is
 * missing or has the wrong type. unbind reverses this, nulling the fragment's fields and detaching
 * the click listeners. The three clicked views keep their own references here, so unbind can still
 * reach them after the fragment's fields are cleared.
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
import com.melsator.yigejiejing.widget.seekbar.BubbleSeekBar;

public class PurePhotoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a non-null value means the bindings are still live.
   */
  private PurePhotoFragment target;

  private View pureSetColorClick;

  private View purePreviewClick;

  private View pureCreateClick;

  @UiThread
  public PurePhotoFragment_ViewBinding(PurePhotoFragment target, View source) {
    this.target = target;

    View view;
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.seekWidth = Utils.findRequiredViewAsType(source, R.id.seek_width, "field 'seekWidth'", BubbleSeekBar.class);
    target.seekHeight = Utils.findRequiredViewAsType(source, R.id.seek_height, "field 'seekHeight'", BubbleSeekBar.class);
    // Looked up once as a plain View and then cast, so one reference serves both the field and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.pure_set_color, "field 'pureSetColor' and method 'onViewClicked'");
    target.pureSetColor = Utils.castView(view, R.id.pure_set_color, "field 'pureSetColor'", TextView.class);
    pureSetColorClick = view;
    // The debouncing listener drops clicks that come in quick succession. It passes the clicked
    // view on, so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pure_preview, "field 'purePreview' and method 'onViewClicked'");
    target.purePreview = Utils.castView(view, R.id.pure_preview, "field 'purePreview'", Button.class);
    purePreviewClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pure_create, "field 'pureCreate' and method 'onViewClicked'");
    target.pureCreate = Utils.castView(view, R.id.pure_create, "field 'pureCreate'", Button.class);
    pureCreateClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.previewBitmap = Utils.findRequiredViewAsType(source, R.id.bitmap_preview, "field 'previewBitmap'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurePhotoFragment target = this.target;
    // A second unbind fails at once rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbar = null;
    target.seekWidth = null;
    target.seekHeight = null;
    target.pureSetColor = null;
    target.purePreview = null;
    target.pureCreate = null;
    target.previewBitmap = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // listener classes.
    pureSetColorClick.setOnClickListener(null);
    pureSetColorClick = null;
    purePreviewClick.setOnClickListener(null);
    purePreviewClick = null;
    pureCreateClick.setOnClickListener(null);
    pureCreateClick = null;
  }
}
