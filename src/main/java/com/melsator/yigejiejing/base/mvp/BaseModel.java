package com.melsator.yigejiejing.base.mvp;

/**
 * Marker for MVP models.
 */
public interface BaseModel {
}
