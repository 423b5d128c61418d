/*
 * Sends the profile map as a JSON body to the user EDIT_INFO request and passes the resulting
 * EditInfoBean to onEditSuccess. It keeps no state, so one instance can serve any number of calls.
 */
package com.melsator.yigejiejing.ui.user.mvp;

import com.melsator.yigejiejing.api.ApiService;
import com.melsator.yigejiejing.bean.EditInfoBean;
import com.melsator.yigejiejing.utils.GsonUtils;
import com.melsator.yigejiejing.utils.RetrofitUtils;

import java.util.HashMap;

public class EditModelImpl implements EditContract.EditModel {

    @Override
    public void initEditInfo(HashMap<String, Object> map, EditCallBack editCallBack) {
        RetrofitUtils.request(
                RetrofitUtils.getInstance().create(ApiService.user.class).EDIT_INFO(GsonUtils.toRequestBody(map)),
                new EditInfoBean(), editCallBack::onEditSuccess);
    }
}
