/*
 * Login screen that signs in with a phone number and an SMS verification code through the
 * presenter, or lets the user skip to the home screen. initView asks for storage permission, then
 * goes straight to home when a token is stored or skip was chosen before. Otherwise the send-code
 * and login buttons validate input, call presenter.requestCode or requestLogin, and stay disabled
 * until the presenter answers through resultCode or resultLogin. A sent code starts a 60-second
 * countdown on the send button; a successful login stores the mobile number, token and account id
 * and opens home.
 */
package com.melsator.yigejiejing.ui.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsator.yigejiejing.R;
import com.melsator.yigejiejing.api.Api;
import com.melsator.yigejiejing.base.mvp.BaseMvpActivity;
import com.melsator.yigejiejing.base.mvp.BasePresenter;
import com.melsator.yigejiejing.bean.login.CodeBean;
import com.melsator.yigejiejing.bean.login.LoginBean;
import com.melsator.yigejiejing.ui.home.HomeActivity;
import com.melsator.yigejiejing.ui.splash.mvp.LoginContract;
import com.melsator.yigejiejing.ui.splash.mvp.LoginModelImpl;
import com.melsator.yigejiejing.ui.splash.mvp.LoginPresenterImpl;
import com.melsator.yigejiejing.utils.MyUtils;
import com.melsator.yigejiejing.utils.NetUtils;
import com.melsator.yigejiejing.utils.SPUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.List;

public class LoginActivity extends BaseMvpActivity<LoginModelImpl, LoginPresenterImpl>
    implements LoginContract.LoginView {
  @BindView(R.id.login_toolbar)
  Toolbar loginToolbar;
  @BindView(R.id.ed_phone)
  EditText editPhone;
  @BindView(R.id.ed_pwd)
  EditText editCode;
  @BindView(R.id.login_start)
  Button loginButton;
  @BindView(R.id.login_treaty_text)
  TextView agreementText;
  @BindView(R.id.send_code)
  TextView sendCodeButton;
  @BindView(R.id.login_check)
  CheckBox checkBox;

  /**
   * Countdown after a code is sent; null until the first successful resultCode, and cancelled on
   * skip, on login and in finishModule.
   */
  private CountDownTimer downTimer;

  public static void launch(Context context) {
    context.startActivity(new Intent(context, LoginActivity.class));
  }

  private String TAG = "LoginActivity";

  @Override
  protected int bindLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  protected void initView() {
    ImmersionBar.with(this).init();
    loginToolbar.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
    // Runs before the redirect checks, so storage permission is requested even when this screen
    // closes at once.
    requestPermission();
    // Any stored token other than the "token_null" marker counts as logged in.
    if (!SPUtil.getToken(this).equals("token_null")) {
      HomeActivity.launch(this);
      finish();
      return;
    }
    // The toolbar arrow below sets this flag, so a user who skipped once is sent to home on later
    // launches too.
    if (SPUtil.getBoolean(this,"skip",false)) {
      HomeActivity.launch(this);
      finish();
      return;
    }
    loginToolbar.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (downTimer != null) {
              downTimer.cancel();
            }
            SPUtil.putBoolean(LoginActivity.this,"skip",true);
            HomeActivity.launch(LoginActivity.this);
            finish();
          }
        });
  }

  @Override
  protected void loadData() {
    SpannableString spanValue = new SpannableString(getString(R.string.user_deal_3));
    // The span offsets are fixed, 10 to 16 and 17 to 23 with the end exclusive, so they line up
    // only while user_deal_3 keeps its two link names at these positions.
    spanValue.setSpan(MyUtils.getClickSpan(this, 0), 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    spanValue.setSpan(MyUtils.getClickSpan(this, 1), 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    agreementText.setText(spanValue);
    // LinkMovementMethod is what makes the click spans respond to taps.
    agreementText.setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override
  protected void finishModule() {
    if (downTimer != null) downTimer.cancel();
  }

  @OnClick({R.id.login_start, R.id.send_code})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.send_code:
        if (!NetUtils.isAvailable(this)) {
          toast("无网络连接");
          return;
        }
        // Requests are sent only when MyUtils.isClickAccepted() returns true.
        if (MyUtils.isClickAccepted()) {
          String phone = editPhone.getText().toString();
          // Accepts 11 digits starting with 1 followed by one of the listed prefixes; e.g.
          // 13812345678 passes as 1, 38 and eight digits, while 12012345678 and an empty field
          // fail.
          if (!phone.matches("^1{1}(3{1}\\d{1}|5{1}[012356789]{1}|8{1}[0123456789]{1}|7{1}[0123678]{1})\\d{8}$")) {
            toast("手机号码为空或不合法");
          } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("mobile",phone);
            map.put("appName", "XIAOGONGJU_BONIU");
            presenter.requestCode(map);
            // Disabled at once so taps cannot send again; resultCode re-enables it on failure, the
            // timer's onFinish after success.
            sendCodeButton.setEnabled(false);
          }
        }
        break;
      case R.id.login_start:
        // The agreement box is checked before the network, so an unchecked box is reported even
        // offline.
        if (!checkBox.isChecked()){
          toast("请先勾选隐私协议与用户协议");
          return;
        }
        if (!NetUtils.isAvailable(this)) {
          toast("无网络连接");
          return;
        }
        if (MyUtils.isClickAccepted()) {
          String code = editCode.getText().toString();
          // Any non-empty run of digits passes; length is not checked, so "1" would be sent.
          if (!code.matches("^\\d+$")) {
            toast("验证码为空或不合法");
          } else {
            HashMap<String, Object> map = new HashMap<>();
            map.put("mobile", editPhone.getText().toString());
            map.put("verifyCode", code);
            map.put("accountId", "t9xIkF2dqjlREJyhpGCK+fOlFUCD8npFNz5A7Xoiz/E=");
            map.put("appName", "XIAOGONGJU_BONIU");
            map.put("brand", Api.BRAND);
            map.put("channel","ANDROID");
            map.put("deviceModel", Api.DEVICE_MODEL);
            map.put("headImg", "http://cdn.example/common/head/1578303552334.png");
            map.put("deviceType", "ANDROID");
            map.put("uuid", "BDAF6B4D5DC04AEFBCF86C7EFC94DE97");
            map.put("version", MyUtils.getAppVersionName(this));
            presenter.requestLogin(map);
            // Stays disabled until resultLogin; only a failed login enables it again.
            loginButton.setText("登录中...");
            loginButton.setEnabled(false);
          }
        }
        break;
    }
  }

  private CountDownTimer timeDown() {
    // 60 seconds in 1-second ticks; onTick shows whole seconds left, e.g. 59500 ms displays "59s".
    return new CountDownTimer(60000, 1000) {
      @SuppressLint("SetTextI18n")
      @Override
      public void onTick(long millisUntilFinished) {
        sendCodeButton.setText(millisUntilFinished / 1000 + "s");
      }

      @Override
      public void onFinish() {
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText("获取验证码");
        // When the countdown ends while MyUtils.isForeground reports false, this screen is closed.
        if (!MyUtils.isForeground(LoginActivity.this)) {
          LoginActivity.this.finish();
          Log.e("loginActivity", "   finish");
        }
      }
    };
  }

  protected void requestPermission() {
    // Asks only when storage permission is not already held; the outcomes only produce toasts and
    // never block login.
    if (!XXPermissions.isHasPermission(this, Permission.Group.STORAGE)) {
      XXPermissions.with(this)
          .permission(Permission.Group.STORAGE)
          .request(
              new OnPermission() {

                @Override
                public void hasPermission(List<String> granted, boolean isAll) {
                  if (!isAll) {
                    Toast.makeText(LoginActivity.this, "权限获取成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                  }
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                  if (quick) {
                    Toast.makeText(LoginActivity.this, "权限被拒绝，请手动授予权限", Toast.LENGTH_SHORT).show();
                  }
                }
              });
    }
  }

  @Override
  public BasePresenter initPresenter() {
    return new LoginPresenterImpl();
  }

  @Override
  public void resultCode(CodeBean bean) {
    // A new timer starts on each success; the send button stays disabled from the click until
    // onFinish.
    if (bean.isSuccess()) {
      downTimer = timeDown();
      downTimer.start();
      toast("验证码已发送");
    } else {
      // 发送失败时恢复按钮，允许重新获取验证码
      sendCodeButton.setEnabled(true);
      Toast.makeText(this, "发送验证码失败", Toast.LENGTH_LONG).show();
      Log.e(TAG, "resultCode: " + bean.getReturnCode());
    }
  }

  @Override
  public void resultLogin(LoginBean bean) {
    if (bean.isSuccess()) {
      toast("登录成功");
      loginButton.setText("注册/登录");
      SPUtil.putString(this, "mobile", editPhone.getText().toString());
      // A stored token makes initView skip this screen on later launches.
      SPUtil.putToken(this, bean.getResult().getToken());
      SPUtil.putAssId(this, bean.getResult().getAccountId());
      // Stop the countdown before leaving for the home screen, so its onFinish does not run after
      // this screen closes.
      if (downTimer != null) {
        downTimer.cancel();
      }
      HomeActivity.launch(this);
      finish();
    } else {
      toast(bean.getErrorMsg());
      loginButton.setText("重新登录");
      loginButton.setEnabled(true);
    }
  }
}
