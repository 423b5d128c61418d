package com.melsator.yigejiejing.bean;

/**
 * Answer to a profile edit; only success is read.
 */
public class EditInfoBean extends BaseResponse {
}
