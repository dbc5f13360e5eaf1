/*
 * Forwards the scroll view's protected scroll callback to one outside listener, so a parent can
 * react to every vertical scroll change. The listener gets the new and previous offsets after
 * ScrollView has handled the change itself, and nothing is sent until a listener is registered.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AudioDetailPageScrollView extends ScrollView {

    private OnScrollChangedListener scrollChangedListener;

    public AudioDetailPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioDetailPageScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept, so a new call replaces the previous one; passing null stops
     * notifications.
     */
    public void setOnScrollChangedListener(OnScrollChangedListener scrollChangedListener) {
        this.scrollChangedListener = scrollChangedListener;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged2(int l, int t, int oldl, int oldt);
    }
}
