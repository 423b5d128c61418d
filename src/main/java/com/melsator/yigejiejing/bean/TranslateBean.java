package com.melsator.yigejiejing.bean;

/**
 * Answer to a translate request: result is the translated text.
 */
public class TranslateBean extends BaseResponse {
    private String result;

    public String getResult() {
        return result;
    }
}
