/*
 * Declares four state callbacks with no default behaviour, so a footer must handle each one.
 */
package com.cydetec.zhidao.common.pulltorefresh;

/**
 * What a load-more footer shows in each state of the list's paging.
 */
public interface PtrLoadMoreCallback {

    void onLoading();

    void onLoadFinish(boolean auto, boolean hasMore);

    void onLoadError(int errorCode, String msg);

    void onWaitToLoadMore();
}
