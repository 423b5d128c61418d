/*
 * Connects UserInfoActivity's five @BindView fields to views found by id, either in the activity's
 * decor view or in a given root view. Each lookup uses findRequiredViewAsType, which fails when
 * the id is missing or the view has another type.
 */
package com.melsator.yigejiejing.ui.user;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'title'", TextView.class);
    target.editList = Utils.findRequiredViewAsType(source, R.id.edit_list, "field 'editList'", ListView.class);
    target.editHead = Utils.findRequiredViewAsType(source, R.id.info_user_icon, "field 'editHead'", ImageView.class);
    target.loginOut = Utils.findRequiredViewAsType(source, R.id.login_out, "field 'loginOut'", Button.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.toolbar = null;
    target.title = null;
    target.editList = null;
    target.editHead = null;
    target.loginOut = null;
  }
}
