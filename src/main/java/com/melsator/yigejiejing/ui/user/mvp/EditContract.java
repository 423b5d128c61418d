/*
 * Ties the profile edit together. The view receives an EditInfoBean, the model sends a map and
 * reports through EditCallBack, and the presenter base supplies the model and declares the one
 * request.
 */
package com.melsator.yigejiejing.ui.user.mvp;

import com.melsator.yigejiejing.base.mvp.BaseModel;
import com.melsator.yigejiejing.base.mvp.BasePresenter;
import com.melsator.yigejiejing.base.mvp.BaseView;
import com.melsator.yigejiejing.bean.EditInfoBean;

import java.util.HashMap;

/**
 * MVP contract for editing the profile (nickname, avatar).
 */
public interface EditContract {
    interface EditView extends BaseView {
        void resultEditInfo(EditInfoBean editInfoBean);
    }
    interface EditModel extends BaseModel {
        void initEditInfo(HashMap<String, Object> map, EditCallBack editCallBack);
    }
    abstract class EditPresenter extends BasePresenter<EditContract.EditModel, EditContract.EditView> {
        @Override
        public EditContract.EditModel getModel() {
            // Each call creates a new EditModelImpl, which holds no fields, so no state is shared
            // between requests.
            return new EditModelImpl();
        }
        /** Submits the whole profile in map. */
        public abstract void requestEditInfo(HashMap<String, Object> map);
    }
}
