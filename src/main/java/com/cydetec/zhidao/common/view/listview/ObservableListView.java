/*
 * Reports each scroll of a ListView to one listener as two numbers: the pixels the first visible
 * row has slid above the top, and that row's adapter position. The two-argument constructor
 * installs its own OnScrollListener to compute them. A later setOnScrollListener call replaces
 * that listener, and then this listener hears nothing.
 */
package com.cydetec.zhidao.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that reports its scrolling: offsetX is how far the first row has moved up (pixels),
 * offsetY the position of the first row shown, so (x, 0) means the header row is still in view.
 */
public class ObservableListView extends ListView {

    public interface ScrollListener {
        void onScrollChanged(int offsetX, int offsetY);
    }

    private ScrollListener scrollListener;

    public ObservableListView(Context context) {
        // Passing null attrs through the two-argument constructor means the scroll hook is
        // installed either way.
        this(context, null);
    }

    public ObservableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    // getChildAt(0) is the topmost row on screen. Its top becomes zero or negative
                    // as it slides out, so negating it gives a positive offset: a top of -40
                    // reports 40. With no rows attached the offset is 0.
                    View first = getChildAt(0);
                    scrollListener.onScrollChanged(first == null ? 0 : -first.getTop(), firstVisibleItem);
                }
            }
        });
    }

    public void setOnScrollInstanceListener(ScrollListener listener) {
        this.scrollListener = listener;
    }
}
