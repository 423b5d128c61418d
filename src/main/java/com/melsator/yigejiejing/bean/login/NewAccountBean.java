package com.melsator.yigejiejing.bean.login;

import com.melsator.yigejiejing.bean.BaseResponse;

/**
 * Answer whose result is one string: a new account id, or the URL of an uploaded image.
 */
public class NewAccountBean extends BaseResponse {
    private String result;

    public String getResult() {
        return result;
    }
}
