package com.melsator.yigejiejing.bean.login;

import com.melsator.yigejiejing.bean.BaseResponse;

/**
 * Answer to a login: the session token and the account id.
 */
public class LoginBean extends BaseResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String token;
        private String accountId;

        public String getToken() {
            return token;
        }

        public String getAccountId() {
            return accountId;
        }
    }
}
