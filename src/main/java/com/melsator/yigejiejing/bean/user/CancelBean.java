package com.melsator.yigejiejing.bean.user;

import com.melsator.yigejiejing.bean.BaseResponse;

/**
 * Answer to an account cancellation: when it was requested and for which mobile.
 */
public class CancelBean extends BaseResponse {
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String applyTime;
        private String mobile;

        public String getApplyTime() {
            return applyTime;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
