/*
 * Fills GifFragment's view fields from a source view and sends clicks on the toolbar's right image
 * and the start button to its onViewClicked. The constructor looks up each required view by id and
 * casts it to the field's type. The two clickable views are kept so that unbind can remove their
 * listeners and then clear every field.
 */
package com.melsator.yigejiejing.ui.function.gif.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class GifFragment_ViewBinding implements Unbinder {
  private GifFragment target;

  private View toolbarRightImgView;
  private View startGifView;

  public GifFragment_ViewBinding(final GifFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is missing from the source
    // view.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_right_img, "field 'toolbarRightImg' and method 'onViewClicked'");
    target.toolbarRightImg = Utils.castView(view, R.id.toolbar_right_img, "field 'toolbarRightImg'", ImageView.class);
    toolbarRightImgView = view;
    // Ignores repeat clicks that arrive too quickly, before the call reaches onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.gifList = Utils.findRequiredViewAsType(source, R.id.gif_list, "field 'gifList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.gif_start, "field 'startGif' and method 'onViewClicked'");
    target.startGif = Utils.castView(view, R.id.gif_start, "field 'startGif'", Button.class);
    startGifView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GifFragment target = this.target;
    // A second call finds target already null and throws, so unbind can succeed only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarTitle = null;
    target.toolbarRightImg = null;
    target.toolbar = null;
    target.gifList = null;
    target.startGif = null;

    toolbarRightImgView.setOnClickListener(null);
    toolbarRightImgView = null;
    startGifView.setOnClickListener(null);
    startGifView = null;
  }
}
