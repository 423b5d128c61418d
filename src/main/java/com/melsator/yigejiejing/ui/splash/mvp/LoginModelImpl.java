/*
 * Turns the login parameter maps into JSON bodies and sends the send-code and login requests
 * through RetrofitUtils. Each request hands its parsed bean to its own LoginCallBack method:
 * onCodeSuccess for the code and onLoginSuccess for the login. Neither method keeps the value that
 * request returns.
 */
package com.melsator.yigejiejing.ui.splash.mvp;

import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.bean.login.CodeBean;
import com.melsator.yigejiejing.bean.login.LoginBean;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;

import java.util.HashMap;

/**
 * Sends the code and login requests. Results, including failed beans for network errors, reach
 * the callback on the main thread.
 */
public class LoginModelImpl implements LoginContract.LoginModel {

    @Override
    public void initGetCode(HashMap<String, Object> map, LoginCallBack loginCallBack) {
        RetrofitUtils.request(
                RetrofitUtils.getInstance().create(ApiService.login.class).SEND_CODE(GsonUtils.toRequestBody(map)),
                new CodeBean(), loginCallBack::onCodeSuccess);
    }

    @Override
    public void initStartLogin(HashMap<String, Object> map, LoginCallBack loginCallBack) {
        // This is built the same way as the code request, using LOGIN and a LoginBean.
        RetrofitUtils.request(
                RetrofitUtils.getInstance().create(ApiService.login.class).LOGIN(GsonUtils.toRequestBody(map)),
                new LoginBean(), loginCallBack::onLoginSuccess);
    }
}
