/*
 * Holds the answer of ApiService.user.BASE (user/base). The nested ResultBean and
 * VersionInfoVoBean mirror the JSON nesting result → versionInfoVo, and expose their fields
 * through getters only.
 */
package com.melsator.yigejiejing.bean.user;

import com.melsator.yigejiejing.bean.BaseResponse;

/**
 * Start-up info: the latest version (update prompt) and, in extra, a JSON string of feature
 * versions.
 */
public class BaseBean extends BaseResponse {
    /**
     * Null unless the server sent a result. BaseResponse.failed does not touch it, so callers
     * check isSuccess before reading it.
     */
    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private VersionInfoVoBean versionInfoVo;

        public VersionInfoVoBean getVersionInfoVo() {
            return versionInfoVo;
        }

        public static class VersionInfoVoBean {
            private String version;
            private String title;
            private String content;
            private boolean forceUp;
            private String linkUrl;
            /**
             * Kept as raw text. Whoever reads the feature versions parses this string itself.
             */
            private String extra;

            public String getVersion() {
                return version;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public boolean isForceUp() {
                return forceUp;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public String getExtra() {
                return extra;
            }
        }
    }
}
