/*
 * Callbacks RefreshLayout sends a pull-down header: one per state change, plus onScroll after each
 * header move.
 */
package com.cydetec.zhidao.base.view.refreshload;

/**
 * 下拉 Header 需要实现的接口
 */

public interface RefreshHeader {

    void reset();

    void onPull();

    void onRefreshing();

    void complete();

    void onScroll(float currentOffsetTop, float lastOffsetTop, float refreshThreshold, boolean isDragging, RefreshLayout.State mState);
}
