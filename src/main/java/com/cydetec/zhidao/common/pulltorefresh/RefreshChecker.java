/*
 * Lets a pull-to-refresh container ask whether a pull may start a refresh, and then start one.
 */
package com.cydetec.zhidao.common.pulltorefresh;

import android.view.View;

/**
 * Decides whether a pull may start a refresh (the content is scrolled to its top), and starts it.
 */
public interface RefreshChecker {

    boolean canRefresh(PullToRefreshView parent, View child, View target);

    void onRefreshBegin(PullToRefreshView frame);
}
