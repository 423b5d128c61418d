/*
 * Binds UserFragment's avatar, nickname, function list and header image from a given root view,
 * and routes avatar clicks to onViewClicked. The avatar view is kept so that unbind can detach its
 * listener as well as clear the fields.
 */
package com.melsator.yigejiejing.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class UserFragment_ViewBinding implements Unbinder {
  private UserFragment target;

  private View userHeadView;

  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    // The avatar is looked up once and used both as the field and as the click source, so the
    // failure message names both uses.
    view = Utils.findRequiredView(source, R.id.user_head, "field 'userHead' and method 'onViewClicked'");
    target.userHead = Utils.castView(view, R.id.user_head, "field 'userHead'", ImageView.class);
    userHeadView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.userNickName = Utils.findRequiredViewAsType(source, R.id.user_nick_name, "field 'userNickName'", TextView.class);
    target.userFunctionList = Utils.findRequiredViewAsType(source, R.id.user_function_list, "field 'userFunctionList'", ListView.class);
    target.headerImage = Utils.findRequiredViewAsType(source, R.id.ub, "field 'headerImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHead = null;
    target.userNickName = null;
    target.userFunctionList = null;
    target.headerImage = null;

    // Clearing the listener drops the anonymous listener's reference to the fragment from the
    // view.
    userHeadView.setOnClickListener(null);
    userHeadView = null;
  }
}
