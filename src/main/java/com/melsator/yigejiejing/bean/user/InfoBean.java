/*
 * Holds the answer of ApiService.user.USER_INFO (user/info) for one accountId. The profile fields
 * sit in the nested ResultBean.
 */
package com.melsator.yigejiejing.bean.user;

import com.melsator.yigejiejing.bean.BaseResponse;

/**
 * Profile of an account. applyCancelTime is null unless a cancellation was requested.
 */
public class InfoBean extends BaseResponse {
    /**
     * Null unless the server sent a result. BaseResponse.failed leaves it unset, so isSuccess
     * comes first.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String headImg;
        private String nickname;
        private String mobile;
        private String applyCancelTime;

        public String getHeadImg() {
            return headImg;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getApplyCancelTime() {
            return applyCancelTime;
        }
    }
}
