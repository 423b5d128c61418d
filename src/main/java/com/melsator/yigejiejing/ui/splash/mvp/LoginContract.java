/*
 * Groups the view, model and presenter types of the login screen. The presenter passes a request
 * map to the model along with a LoginCallBack. The model's result then goes to the view through
 * resultCode or resultLogin. The abstract presenter fixes the model to LoginModelImpl, so
 * subclasses only implement the two request methods.
 */
package com.melsator.yigejiejing.ui.splash.mvp;

import com.melsator.yigejiejing.base.mvp.BaseModel;
import com.melsator.yigejiejing.base.mvp.BasePresenter;
import com.melsator.yigejiejing.base.mvp.BaseView;
import com.melsator.yigejiejing.bean.login.CodeBean;
import com.melsator.yigejiejing.bean.login.LoginBean;

import java.util.HashMap;

public interface LoginContract {
    interface LoginView extends BaseView{
        void resultCode(CodeBean codeBean);
        void resultLogin(LoginBean loginBean);
    }
    interface LoginModel extends BaseModel{
        void initGetCode(HashMap<String, Object> map, LoginCallBack loginCallBack);
        void initStartLogin(HashMap<String, Object> map,LoginCallBack loginCallBack);
    }
    abstract class LoginPresenter extends BasePresenter<LoginContract.LoginModel,LoginContract.LoginView>{
        @Override
        public LoginContract.LoginModel getModel() {
            // Each call builds a new LoginModelImpl; nothing is cached here.
            return new LoginModelImpl();
        }
        public abstract void requestCode(HashMap<String, Object> map);
        public abstract void requestLogin(HashMap<String, Object> map);
    }
}
