package com.melsator.yigejiejing.bean.login;

import com.melsator.yigejiejing.bean.BaseResponse;

/**
 * Answer to a send-code request.
 */
public class CodeBean extends BaseResponse {
}
