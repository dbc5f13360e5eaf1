/*
 * Extends BaseWebView with scroll reporting. onScrollChanged turns each vertical scroll delta into
 * a direction and notifies the one registered listener, also signalling when the view reaches the
 * page bottom or top. onTouchEvent resets the direction on finger down and reports it on finger
 * up. setOverScrollMode logs, rather than throws, failures raised while the WebView provider
 * cannot be loaded.
 */
package com.cydetec.common.browser;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.cydetec.common.browser.util.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScrollWebView extends BaseWebView {

    private static final String TAG = "ScrollWebView";

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface OrientationMode {
    }

    /**
     * Last direction seen. It is reset to NO_MOVE on each ACTION_DOWN and changed only by a
     * nonzero scroll delta, so a zero delta keeps the previous value.
     */
    private @OrientationMode int mOrientation;
    public static final int UP = -1;
    public static final int DOWN = 1;
    public static final int NO_MOVE = 0;

    /**
     * True when the scaled content is more than 10 pixels taller than the view. For example,
     * content 1000 at scale 1.5 gives 1500; a 1400-pixel view leaves 100, so the page can scroll.
     */
    public boolean callScroll() {
        return (getContentHeight() * getScale()) - getHeight() > 10f;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) return;

        // A positive delta means the scroll offset grew, which is recorded as UP (-1); a negative
        // one is recorded as DOWN (1).
        int deltaY = t - oldt;

        if (deltaY > 0) {
            mOrientation = UP;
        } else if (deltaY < 0) {
            mOrientation = DOWN;
        }

        if (mListener != null) {
            mListener.onScrollChange(oldt, t, mOrientation);

            // The bottom test allows under one pixel of difference because the scaled content
            // height is a float. The top test runs only when the bottom test fails, so the bottom
            // wins if both hold.
            if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1) {
                // 已经处于底端
                mListener.onPageEnd();
            } else if (getScrollY() == 0) {
                // 已经处于顶端
                mListener.onPageTop();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mOrientation = NO_MOVE;
        }

        if (mListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // A touch that did not scroll, on a page too short to scroll, is reported as DOWN, so
            // listeners get a definite direction instead of NO_MOVE.
            if (mOrientation == NO_MOVE && !callScroll()) {
                mOrientation = DOWN;
            }
            mListener.onUp(mOrientation);
        }

        return super.onTouchEvent(event);
    }

    public interface OnScrollChangeListener {
        void onScrollChange(int oldTop, int newTop, @ScrollWebView.OrientationMode int orientationMode);

        void onUp(int orientation);

        void onPageEnd();

        void onPageTop();
    }

    private OnScrollChangeListener mListener;

    public void setOnScrollListener(OnScrollChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            super.setOverScrollMode(overScrollMode);
        }catch (Throwable throwable){
            String message = throwable.getMessage();
            // Only failures whose message names one of these WebView loading errors are logged and
            // swallowed. Any other throwable, including one without a message, is rethrown
            // unchanged.
            if (!TextUtils.isEmpty(message) && ((
                    message.contains("Failed to load WebView provider: No WebView installed")||
                    message.contains("android.content.res.Resources$NotFoundException:failed to redirect ResourcesImpl") ||
                    message.contains("android.content.pm.PackageManager$NameNotFoundException") ||
                    message.contains("java.lang.RuntimeException: Cannot load WebView"))
            )) {
                LogUtil.e(TAG, message);
            } else {
                throw throwable;
            }
        }
    }
}
