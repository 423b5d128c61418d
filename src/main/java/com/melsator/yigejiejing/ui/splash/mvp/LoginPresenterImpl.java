/*
 * Forwards code and login requests to the model and relays each result to the view. Each request
 * supplies an anonymous LoginCallBack that fills in only the matching method. A login result
 * reaching requestCode's callback is dropped, and so is a code result reaching requestLogin's.
 */
package com.melsator.yigejiejing.ui.splash.mvp;

import com.melsator.yigejiejing.bean.login.CodeBean;
import com.melsator.yigejiejing.bean.login.LoginBean;

import java.util.HashMap;

public class LoginPresenterImpl extends LoginContract.LoginPresenter {

    @Override
    public void requestCode(HashMap<String, Object> map) {
        // getModel creates a fresh model for each request.
        getModel().initGetCode(map, new LoginCallBack() {
            @Override
            public void onCodeSuccess(CodeBean codeBean) {
                // The view is used directly, so one must be attached by the time the model calls
                // back.
                getView().resultCode(codeBean);
            }

            @Override
            public void onLoginSuccess(LoginBean loginBean) {

            }
        });
    }

    @Override
    public void requestLogin(HashMap<String, Object> map) {
          getModel().initStartLogin(map, new LoginCallBack() {
              @Override
              public void onCodeSuccess(CodeBean codeBean) {

              }

              @Override
              public void onLoginSuccess(LoginBean loginBean) {
                  getView().resultLogin(loginBean);
              }
          });
    }
}
