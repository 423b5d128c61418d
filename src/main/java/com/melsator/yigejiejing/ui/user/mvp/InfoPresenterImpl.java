/*
 * Connects each InfoModel request to the matching InfoView method. InfoCallBack has two methods,
 * so each request passes an anonymous callback whose other method is left empty, because the model
 * calls only the one that matches the request.
 */
package com.melsator.yigejiejing.ui.user.mvp;

import com.melsator.yigejiejing.bean.login.NewAccountBean;
import com.melsator.yigejiejing.bean.user.InfoBean;

import java.util.HashMap;

public class InfoPresenterImpl extends InfoContract.InfoPresenter {

    @Override
    public void requestUserInfo(HashMap<String, Object> map) {
        getModel().initUserInfo(map, new InfoCallBack() {
            @Override
            public void onInfoSuccess(InfoBean infoBean) {
                getView().resultUserInfo(infoBean);
            }

            // This stays empty because initUserInfo reports only through onInfoSuccess.
            @Override
            public void onNewAccountSuccess(NewAccountBean newAccountBean) {

            }
        });
    }

    @Override
    public void requestNewAccountId(HashMap<String, Object> map) {
        getModel().initNewAccountId(map, new InfoCallBack() {
            // This stays empty because initNewAccountId reports only through onNewAccountSuccess.
            @Override
            public void onInfoSuccess(InfoBean infoBean) {

            }

            @Override
            public void onNewAccountSuccess(NewAccountBean newAccountBean) {
                getView().resultNewAccountId(newAccountBean);
            }
        });
    }
}
