package com.melsator.yigejiejing.bean;

/**
 * Envelope of every server answer: success flag, error code and message, return code. The beans
 * that carry a result extend it.
 */
public class BaseResponse {
    private boolean success;
    private String errorCode;
    private String errorMsg;
    private String returnCode;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getReturnCode() {
        return returnCode;
    }

    /**
     * Turns bean into a failed answer (for a request that never got one), so callers that check
     * isSuccess and read getErrorCode take their failure branch without a null.
     */
    public static <T extends BaseResponse> T failed(T bean, String errorMsg) {
        BaseResponse b = bean;
        b.success = false;
        b.errorCode = "NETWORK_ERROR";
        b.returnCode = "NETWORK_ERROR";
        b.errorMsg = errorMsg;
        return bean;
    }
}
