/*
 * Shows one line of status text that RefreshLayout's callbacks replace: reset and onPull set the
 * pull prompt, onRefreshing and complete set their own texts, and onScroll swaps between the pull
 * and release prompts while the user drags.
 */
package com.cydetec.zhidao.base.view.refreshload;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * RefreshLayout's header when none is set: one line of text telling the pull's state.
 */
public class DefaultRefreshHeader extends TextView implements RefreshHeader {

    public DefaultRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 12dp rounded to pixels, used above and below the text: at density 3 this is 36.
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        // Sets the starting text so the header is never blank before the first callback.
        reset();
    }

    @Override
    public void reset() {
        setText("下拉刷新");
    }

    @Override
    public void onPull() {
        setText("下拉刷新");
    }

    @Override
    public void onRefreshing() {
        setText("正在刷新");
    }

    @Override
    public void complete() {
        setText("刷新完成");
    }

    @Override
    public void onScroll(float currentOffsetTop, float lastOffsetTop, float refreshThreshold, boolean isDragging, RefreshLayout.State mState) {
        // While refreshing, the text set by onRefreshing is left alone. While dragging, an offset
        // at or past the threshold shows the release text: with a threshold of 80, an offset of 80
        // shows it and 79 keeps the pull text.
        if (isDragging && mState != RefreshLayout.State.REFRESHING) {
            setText(currentOffsetTop >= refreshThreshold ? "释放刷新" : "下拉刷新");
        }
    }
}
