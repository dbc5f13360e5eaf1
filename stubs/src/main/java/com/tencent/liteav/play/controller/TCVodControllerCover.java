// Stand-in for the Tencent LiteAV SuperPlayer kit (a player kit, not available here): only the members the app calls.
package com.tencent.liteav.play.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The cover over a player before and between plays: the screen's own cover view, with an optional title
 * bar (back, listen, windows buttons). A click on it goes to the listener the screen sets.
 */
public class TCVodControllerCover extends FrameLayout {
    private View mCoverView;
    private final TextView mBack;
    private OnClickListener mClickListener;
    private boolean mTitleBar;
    private boolean mListen;
    private boolean mListenOn;
    private boolean mWindows;
    private boolean mFavourite;

    public TCVodControllerCover(Context context) {
        this(context, null);
    }

    public TCVodControllerCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBack = new TextView(context);
        mBack.setText("返回");
        mBack.setVisibility(GONE);
        addView(mBack, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
            }
        });
    }

    public void setClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public void addCoverView(View cover) {
        removeCoverView();
        mCoverView = cover;
        if (cover != null) {
            addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        setVisibility(VISIBLE);
    }

    public void removeCoverView() {
        if (mCoverView != null) {
            removeView(mCoverView);
            mCoverView = null;
        }
    }

    public View getCoverView() {
        return mCoverView;
    }

    /** The title bar's back button (shown with the title bar); the screen sets what it does. */
    public View back() {
        return mBack;
    }

    public void withTitleBar(boolean show) {
        mTitleBar = show;
        mBack.setVisibility(show ? VISIBLE : GONE);
        mBack.bringToFront();
    }

    public void withListen(boolean show) {
        mListen = show;
    }

    public void withWindows(boolean show) {
        mWindows = show;
    }

    public void updateListen(boolean on) {
        mListenOn = on;
    }

    public void updateFavourite(boolean favourite) {
        mFavourite = favourite;
    }
}
