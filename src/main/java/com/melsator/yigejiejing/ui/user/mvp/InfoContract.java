package com.melsator.yigejiejing.ui.user.mvp;

import com.melsator.yigejiejing.base.mvp.BaseModel;
import com.melsator.yigejiejing.base.mvp.BasePresenter;
import com.melsator.yigejiejing.base.mvp.BaseView;
import com.melsator.yigejiejing.bean.login.NewAccountBean;
import com.melsator.yigejiejing.bean.user.InfoBean;

import java.util.HashMap;

/**
 * MVP contract for the user page: fetch the profile, and get a new account id when the stored one
 * is no longer known.
 */
public interface InfoContract {
    interface InfoView extends BaseView {
        void resultUserInfo(InfoBean infoBean);
        void resultNewAccountId(NewAccountBean newAccountBean);
    }
    interface InfoModel extends BaseModel {
        void initUserInfo(HashMap<String, Object> map, InfoCallBack infoCallBack);
        void initNewAccountId(HashMap<String, Object> map, InfoCallBack infoCallBack);
    }
    abstract class InfoPresenter extends BasePresenter<InfoContract.InfoModel, InfoContract.InfoView> {
        @Override
        public InfoContract.InfoModel getModel() {
            return new InfoModelImpl();
        }
        /** Fetches the profile (same request as user.USER_INFO). */
        public abstract void requestUserInfo(HashMap<String, Object> map);
        public abstract void requestNewAccountId(HashMap<String, Object> map);
    }
}
