/*
 * Shows the load-more row under a list as one hint text that changes as its PtrLoadMoreCallback
 * methods are called. Each call replaces the previous text, so the row shows only the latest load
 * state. A hint passed to setLoadFinishHint is used once: the next onLoadFinish shows it only if
 * there is no more data, and then clears it either way.
 */
package com.cydetec.zhidao.common.pulltorefresh.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.common.pulltorefresh.PtrLoadMoreCallback;

public class DefaultRefreshFooterView extends FrameLayout implements PtrLoadMoreCallback {

    private View rootView;

    private LinearLayout footerLayout;
    private TextView hintView;
    private CharSequence loadFinishHint;

    public DefaultRefreshFooterView(Context context) {
        this(context, null);
    }

    public DefaultRefreshFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultRefreshFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ptr_default_footer, this);
        footerLayout = findViewById(R.id.ll_footer);
        hintView = findViewById(R.id.ptr_footer_hint);
    }

    @Override
    public void onLoadFinish(boolean auto, boolean hasMore) {
        // Link handling is dropped first so that it stays on only while a custom finish hint is
        // showing.
        hintView.setMovementMethod(null);
        if (!hasMore) {
            if (TextUtils.isEmpty(loadFinishHint)) {
                hintView.setText(R.string.ptr_loadmore_loaded_no_more);
            } else {
                hintView.setText(loadFinishHint);
                // Clickable spans inside the custom hint need this movement method to react to
                // taps.
                hintView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else if (auto) {
            hintView.setText(R.string.ptr_loadmore_loading);
        } else {
            hintView.setText(R.string.ptr_loadmore_click_to_load_more);
        }
        // Clearing the hint here makes the next finish fall back to the default no-more string
        // unless the hint is set again.
        loadFinishHint = "";
    }

    @Override
    public void onLoadError(int errorCode, String msg) {
        hintView.setText(R.string.ptr_loadmore_error);
    }

    @Override
    public void onWaitToLoadMore() {
        hintView.setText(R.string.ptr_loadmore_click_to_load_more);
    }

    @Override
    public void onLoading() {
        hintView.setText(R.string.ptr_loadmore_loading);
    }

    public void setFooterBackgroundColor(int color) {
        footerLayout.setBackgroundColor(color);
    }


    public void setLoadFinishHint(CharSequence loadFinishHint) {
        this.loadFinishHint = loadFinishHint;
    }

    public void setFooterTextColor(int color) {
        hintView.setTextColor(color);
    }

    public void setFooterTextSize(int size) {
        // The size is taken in dip units, so 14 gives 14dp text.
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
