/*
 * Forwards a profile edit to the model and hands the returned EditInfoBean straight to the view's
 * resultEditInfo, without checking it.
 */
package com.melsator.yigejiejing.ui.user.mvp;

import com.melsator.yigejiejing.bean.EditInfoBean;

import java.util.HashMap;

public class EditPresenterImpl extends EditContract.EditPresenter {

    @Override
    public void requestEditInfo(HashMap<String, Object> map) {
        getModel().initEditInfo(map, editInfoBean -> {
            // getView() is called when the answer arrives, not when the request starts.
            getView().resultEditInfo(editInfoBean);
        });
    }
}
