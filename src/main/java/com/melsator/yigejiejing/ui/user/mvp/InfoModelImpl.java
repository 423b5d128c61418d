/*
 * Sends the two user-page requests: the profile through user.USER_INFO and a new account id
 * through login.NEW_ACCOUNT_ID, each with its map as a JSON body. Each request reports through
 * only one callback method, onInfoSuccess or onNewAccountSuccess, so a caller needs to fill in
 * only that method.
 */
package com.melsator.yigejiejing.ui.user.mvp;

import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.bean.login.NewAccountBean;
import com.melsator.yigejiejing.bean.user.InfoBean;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;

import java.util.HashMap;

public class InfoModelImpl implements InfoContract.InfoModel {

    @Override
    public void initUserInfo(HashMap<String, Object> map, InfoCallBack infoCallBack) {
        RetrofitUtils.request(
                RetrofitUtils.getInstance().create(ApiService.user.class).USER_INFO(GsonUtils.toRequestBody(map)),
                new InfoBean(), infoCallBack::onInfoSuccess);
    }

    @Override
    public void initNewAccountId(HashMap<String, Object> map, InfoCallBack infoCallBack) {
        // This uses the login service, not the user service, and expects a NewAccountBean.
        RetrofitUtils.request(
                RetrofitUtils.getInstance().create(ApiService.login.class).NEW_ACCOUNT_ID(GsonUtils.toRequestBody(map)),
                new NewAccountBean(), infoCallBack::onNewAccountSuccess);
    }
}
