package com.melsator.yigejiejing.bean.user;

import com.melsator.yigejiejing.bean.BaseResponse;

/**
 * Answer to a feedback submission; only success is read.
 */
public class FeedBackBean extends BaseResponse {
}
