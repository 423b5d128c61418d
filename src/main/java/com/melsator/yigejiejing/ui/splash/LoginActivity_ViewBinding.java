/*
 * Fills LoginActivity's seven widget fields from a view tree, by default the activity's decor
 * view, and routes clicks on the login and send-code views to onViewClicked through
 * DebouncingOnClickListener. unbind nulls every field, removes both click listeners and drops the
 * target, so a second unbind throws IllegalStateException.
 */
package com.melsator.yigejiejing.ui.splash;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsator.yigejiejing.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so unbind can remove the click listeners it attached; the target's own fields are nulled
   * separately.
   */
  private View loginStartView;
  private View sendCodeView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    View view;
    target.loginToolbar = Utils.findRequiredViewAsType(source, R.id.login_toolbar, "field 'loginToolbar'", Toolbar.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.ed_phone, "field 'editPhone'", EditText.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.ed_pwd, "field 'editCode'", EditText.class);
    // Looked up once as a plain View so the same object both fills loginButton and receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.login_start, "field 'loginButton' and method 'onViewClicked'");
    target.loginButton = Utils.castView(view, R.id.login_start, "field 'loginButton'", Button.class);
    loginStartView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables clicking
    // after the current one, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.agreementText = Utils.findRequiredViewAsType(source, R.id.login_treaty_text, "field 'agreementText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_code, "field 'sendCodeButton' and method 'onViewClicked'");
    target.sendCodeButton = Utils.castView(view, R.id.send_code, "field 'sendCodeButton'", TextView.class);
    sendCodeView = view;
    // Shares onViewClicked with the login view; that method tells the two apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.login_check, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // The target is dropped first, which is how a repeated unbind is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginToolbar = null;
    target.editPhone = null;
    target.editCode = null;
    target.loginButton = null;
    target.agreementText = null;
    target.sendCodeButton = null;
    target.checkBox = null;

    // Removing the listeners stops these views from calling into the activity after unbind.
    loginStartView.setOnClickListener(null);
    loginStartView = null;
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
  }
}
