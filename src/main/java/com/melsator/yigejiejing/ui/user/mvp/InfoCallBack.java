/*
 * Callback through which the InfoModel methods return the fetched profile and the new account id.
 */
package com.melsator.yigejiejing.ui.user.mvp;

import com.melsator.yigejiejing.bean.login.NewAccountBean;
import com.melsator.yigejiejing.bean.user.InfoBean;

public interface InfoCallBack {
    void onInfoSuccess(InfoBean infoBean);
    void onNewAccountSuccess(NewAccountBean newAccountBean);
}
