/*
 * Login model callback: one method delivers a fetched code and the other a login result.
 */
package com.melsator.yigejiejing.ui.splash.mvp;

import com.melsator.yigejiejing.bean.login.CodeBean;
import com.melsator.yigejiejing.bean.login.LoginBean;

public interface LoginCallBack {
    void onCodeSuccess(CodeBean codeBean);
    void onLoginSuccess(LoginBean loginBean);

}
