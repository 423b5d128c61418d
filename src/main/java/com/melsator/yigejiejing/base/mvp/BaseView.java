package com.melsator.yigejiejing.base.mvp;

/**
 * Marker for MVP views (the screens that receive presenter results).
 */
public interface BaseView {
}
