/*
 * PullToRefreshView calls each registered callback in the order it was added: prepare when the
 * content first leaves the top, begin when a refresh starts, position change on every move,
 * complete on refreshComplete, and reset when the content is back at zero.
 */
package com.cydetec.zhidao.common.pulltorefresh;

/**
 * What a refresh header shows in each state of its {@link PullToRefreshView}.
 */
public interface PtrUiCallback {

    /** Back at the top, nothing going on. */
    void onUIReset(PullToRefreshView frame);

    /** A pull has started. */
    void onUIRefreshPrepare(PullToRefreshView frame);

    /** The refresh is running. */
    void onUIRefreshBegin(PullToRefreshView frame);

    /** The refresh is done; the header goes back up. */
    void onUIRefreshComplete(PullToRefreshView frame);

    /**
     * status is one of the STATUS_ constants, and position is the view's live object, so it should
     * be read during the call rather than kept.
     */
    void onUIPositionChange(PullToRefreshView frame, boolean isUnderTouch, byte status, PullPosition position);
}
