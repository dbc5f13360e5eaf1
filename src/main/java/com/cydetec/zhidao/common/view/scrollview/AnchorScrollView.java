/*
 * Forwards every scroll change of a ScrollView to one listener, after the base class has handled
 * the change.
 */
package com.cydetec.zhidao.common.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener how far it has scrolled (pages fade their title bar in with it);
 * rangeOffset is the height of what covers its top (a title bar), kept for anchoring to a child.
 */
public class AnchorScrollView extends ScrollView {
    private ScrollListener scrollListener;
    private int rangeOffset;

    public AnchorScrollView(Context context) {
        super(context);
    }

    public AnchorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setRangeOffSet(int offset) {
        this.rangeOffset = offset;
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Passes the vertical step and the new top. Scrolling from 120 to 150 gives (30, 150),
            // and scrolling back up gives a negative step; horizontal values are not passed on.
            scrollListener.onScrollChanged(t - oldt, t);
        }
    }

    public interface ScrollListener {
        void onScrollChanged(int scrollDy, int y);
    }
}
