/*
 * Holds the pages in one horizontal LinearLayout inside the scroll view, each sized to the view's
 * inner width, so page n starts at n times that width. setPages fills the row and, after layout,
 * scrolls to the start page. onSizeChanged resizes the pages once the width is known or changes.
 * With paging on, fling is suppressed and lifting the finger snaps to the nearest page, updating
 * curPage and notifying the change listener only when the page differs.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of pages, each as wide as the row, scrolled sideways (the channel page's hot lives and audios).
 * With paging on, a swipe settles on the nearest page; the page change and a tap on a page are told to
 * the listeners.
 */
public class PageHorizontalScroll extends HorizontalScrollView {
    /**
     * The scroll view's only child, as HorizontalScrollView requires.
     */
    private final LinearLayout container;
    private boolean pagingEnabled;
    /**
     * Page last settled on or set; compared on each snap to decide whether to notify.
     */
    private int curPage;
    private PageClickListener pageClickListener;
    private OnPageChangeListener pageChangeListener;

    public PageHorizontalScroll(Context context) {
        this(context, null);
    }

    public PageHorizontalScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    public void setPageClickListener(PageClickListener listener) {
        this.pageClickListener = listener;
    }

    public void setPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Shows these pages and scrolls to the given one (a page index kept from an earlier binding).
     */
    public void setPages(List<View> pages, int page) {
        container.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            final int index = i;
            View view = pages.get(i);
            // Any click listener the page had is replaced, so a tap reports the page's index.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(index);
                    }
                }
            });
            // Before the first layout getWidth is 0, so the width falls back to the screen width;
            // onSizeChanged corrects it later.
            container.addView(view, new LinearLayout.LayoutParams(getPageWidth(), LayoutParams.WRAP_CONTENT));
        }
        // Clamped into range. An empty list gives min(page, -1) and then 0.
        curPage = Math.max(0, Math.min(page, pages.size() - 1));
        // Posted so the scroll runs after the new pages are laid out. Scrolling at once would be
        // limited by the old content width.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(curPage * getPageWidth(), 0);
            }
        });
    }


    private int getPageWidth() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0; i < container.getChildCount(); i++) {
            // Changing the existing params' width and then requesting a layout applies the new
            // page width.
            container.getChildAt(i).getLayoutParams().width = getPageWidth();
        }
        container.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (pagingEnabled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            int width = getPageWidth();
            // Example: page width 1000 and scrollX 1400 round to page 1; scrollX 1600 rounds to
            // page 2.
            int page = width <= 0 ? 0 : Math.round(getScrollX() / (float) width);
            // With no pages the upper bound is -1, and max then gives page 0.
            page = Math.max(0, Math.min(page, container.getChildCount() - 1));
            smoothScrollTo(page * width, 0);
            if (page != curPage) {
                curPage = page;
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChange(page);
                }
            }
            // The release is consumed once the snap has started.
            return true;
        }
        return handled;
    }

    @Override
    public void fling(int velocityX) {
        // With paging on, flings are dropped so momentum cannot carry the row past the snap
        // target.
        if (!pagingEnabled) {
            super.fling(velocityX);
        }
    }

    public interface PageClickListener {
        void onPageClick(int page);
    }

    public interface OnPageChangeListener {
        void onPageChange(int page);
    }
}
