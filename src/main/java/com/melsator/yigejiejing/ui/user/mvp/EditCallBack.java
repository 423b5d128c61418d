package com.melsator.yigejiejing.ui.user.mvp;

import com.melsator.yigejiejing.bean.EditInfoBean;

/**
 * Model-to-presenter callback for the profile edit.
 */
public interface EditCallBack {
    void onEditSuccess(EditInfoBean editInfoBean);
}
