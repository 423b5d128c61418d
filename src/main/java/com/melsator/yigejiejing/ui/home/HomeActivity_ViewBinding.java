/*
 * Connects HomeActivity's annotated fields and click handler to the views in its layout. The
 * constructor finds each required view by id, assigns it to the activity field, and wires the
 * three tab buttons to onViewClicked. unbind reverses this by clearing the fields and listeners.
 * It may run only once.
 */
package com.melsator.yigejiejing.ui.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.widget.NoScrollViewPager;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * The tab button views are kept here so unbind can remove their click listeners after the target
   * is cleared.
   */
  private View radioHomeView;

  private View radioCollectView;

  private View radioUserView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the root for looking up views, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's required-view lookup fails with an exception naming the field if the id is
    // missing or the view has the wrong type.
    target.homeViewPage = Utils.findRequiredViewAsType(source, R.id.home_fragment_page, "field 'homeViewPage'", NoScrollViewPager.class);
    view = Utils.findRequiredView(source, R.id.radio_home, "field 'radioHome' and method 'onViewClicked'");
    target.radioHome = Utils.castView(view, R.id.radio_home, "field 'radioHome'", RadioButton.class);
    radioHomeView = view;
    // The debouncing listener drops rapid repeated clicks before forwarding the click to the
    // activity's single handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_collect, "field 'radioCollect' and method 'onViewClicked'");
    target.radioCollect = Utils.castView(view, R.id.radio_collect, "field 'radioCollect'", RadioButton.class);
    radioCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.radio_user, "field 'radioUser' and method 'onViewClicked'");
    target.radioUser = Utils.castView(view, R.id.radio_user, "field 'radioUser'", RadioButton.class);
    radioUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.back = Utils.findRequiredViewAsType(source, R.id.z_back, "field 'back'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind call throws here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeViewPage = null;
    target.radioHome = null;
    target.radioCollect = null;
    target.radioUser = null;
    target.back = null;

    // Removing the listeners drops their references to the activity through target.
    radioHomeView.setOnClickListener(null);
    radioHomeView = null;
    radioCollectView.setOnClickListener(null);
    radioCollectView = null;
    radioUserView.setOnClickListener(null);
    radioUserView = null;
  }
}
