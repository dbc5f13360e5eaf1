/*
 * Only PullToRefreshView changes these values, through the package-private setters, during
 * measuring and moving.
 */
package com.cydetec.zhidao.common.pulltorefresh;

/**
 * Where the content of a {@link PullToRefreshView} stands while it is pulled: the current and the
 * previous offset from the top, and the offset past which a release starts a refresh.
 */
public class PullPosition {

    private int currentPos;
    private int lastPos;
    private int offsetToRefresh;

    public int getCurrentPos() {
        return currentPos;
    }

    public int getLastPos() {
        return lastPos;
    }

    public int getOffsetToRefresh() {
        return offsetToRefresh;
    }

    void setOffsetToRefresh(int offsetToRefresh) {
        this.offsetToRefresh = offsetToRefresh;
    }

    /**
     * The old value is saved first, so lastPos is always the position before the latest move.
     */
    void setCurrentPos(int pos) {
        lastPos = currentPos;
        currentPos = pos;
    }

    public boolean isOverOffsetToRefresh() {
        // The comparison uses >=, so reaching the offset exactly counts. Example: a header 100
        // high gives an offset of 120, and a position of 120 is over it.
        return currentPos >= offsetToRefresh;
    }
}
