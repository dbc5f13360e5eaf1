/*
 * Keeps a page count and the index shown, with -1 meaning nothing is shown, and asks the listener
 * to build a page into a vertical container whenever the index changes. Navigation calls, the
 * older aliases and flings all end in showPage, which swaps the new page view in at the top of the
 * container and reports it. Flings are watched while touches still pass through to the pages.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Shows one page of a list of pages at a time (a question of an exam or exercise) and flips to the
 * next or previous one, by a call or a horizontal swipe. Pages are made by the listener:
 * createPageView gets a vertical container (the listener may add views of its own there, below the
 * page) and the page view shown before, to reuse; onPageChanged tells which page is shown.
 */
public class FlipPageView extends FrameLayout {

    /**
     * The pages' maker. Listeners name its two calls in one of three ways (createPageView /
     * onPageCreate / onCreatePage, and onPageChanged / onPageFlip); each name hands on to the next.
     */
    public interface FlipPageListener {
        /**
         * An implementation overrides one name of each pair; if none is overridden, no page is
         * built and null is returned.
         */
        default View createPageView(ViewGroup container, View convertView, int position) {
            return onPageCreate(container, convertView, position);
        }

        default View onPageCreate(ViewGroup container, View convertView, int position) {
            return onCreatePage(container, convertView, position);
        }

        default View onCreatePage(ViewGroup container, View convertView, int position) {
            return null;
        }

        default void onPageChanged(View pageView, int position) {
            onPageFlip(pageView, position);
        }

        default void onPageFlip(View pageView, int position) {
        }
    }

    /**
     * Each page goes in at index 0 with weight 1, so it takes the height left over by views the
     * listener added.
     */
    private final LinearLayout container;
    private final GestureDetector gestureDetector;
    private FlipPageListener listener;
    private View curPageView;
    private int pageCount;
    /**
     * Stays -1 until a page is shown, and returns to -1 after the count drops to 0.
     */
    private int currentPage = -1;

    public FlipPageView(Context context) {
        this(context, null);
    }

    public FlipPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only clearly horizontal flings count: horizontal speed must be at least twice
                // the vertical. vx -1200 with vy 500 passes; vx 800 with vy 500 is ignored.
                if (e1 == null || Math.abs(velocityX) < Math.abs(velocityY) * 2) {
                    return false;
                }
                // A leftward fling (negative x speed) moves forward.
                if (velocityX < 0) {
                    nextPage();
                } else {
                    previousPage();
                }
                return true;
            }
        });
    }

    public void setFlipPageListener(FlipPageListener listener) {
        this.listener = listener;
    }

    /**
     * A smaller count than the page shown moves to the last page; 0 pages shows nothing.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(pageCount, 0);
        // Example: on page 5, a count of 3 moves to page 2 and builds it. A growing count shows
        // nothing new, so the first page needs setCurrentPage or nextPage.
        if (currentPage >= this.pageCount) {
            currentPage = this.pageCount - 1;
            if (currentPage >= 0) {
                showPage(currentPage);
            }
        }
        if (this.pageCount == 0) {
            // A negative count has already become 0 above, so it clears the container too.
            container.removeAllViews();
            curPageView = null;
            currentPage = -1;
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows the page (clamped to the pages there are), and builds it again even if it is already
     * shown.
     */
    public void setCurrentPage(int page) {
        if (pageCount <= 0) {
            return;
        }
        // With 10 pages, 12 shows page 9 and -3 shows page 0.
        showPage(Math.max(0, Math.min(page, pageCount - 1)));
    }

    public View getCurPageView() {
        return curPageView;
    }

    public boolean canGoNext() {
        // From -1 with pages present this is true, so nextPage then shows page 0.
        return currentPage + 1 < pageCount;
    }

    public boolean canGoPrevious() {
        return currentPage > 0;
    }

    public void nextPage() {
        if (canGoNext()) {
            showPage(currentPage + 1);
        }
    }

    public void previousPage() {
        if (canGoPrevious()) {
            showPage(currentPage - 1);
        }
    }

    /** setCurrentPage, under the name that the older pages call. */
    public void setCurPage(int page) {
        setCurrentPage(page);
    }

    /** One page on (a positive step) or back (any other). */
    public void flipPage(int step) {
        if (step > 0) {
            nextPage();
        } else {
            previousPage();
        }
    }

    /** previousPage, under the name that the older pages call. */
    public void prevPage() {
        previousPage();
    }

    /**
     * After the page shown was taken out of the data (and the count set again): shows what now
     * stands at its place.
     */
    public void removePageShowCurrentPage() {
        // The index is kept, so the page that followed the removed one now shows: on index 2 of 5
        // pages, after the removal and a count of 4, index 2 shows what was index 3.
        reloadPage();
    }

    /** Builds the page shown again, for data that changed under it. */
    public void reloadPage() {
        if (currentPage >= 0 && currentPage < pageCount) {
            showPage(currentPage);
        }
    }

    private void showPage(int page) {
        currentPage = page;
        // The index moves even with no listener, though no page is built.
        if (listener == null) {
            return;
        }
        // The view shown now is offered back for reuse; if the listener returns it, it stays in
        // place and is not removed.
        View view = listener.createPageView(container, curPageView, page);
        if (view != null && view.getParent() != container) {
            // A view still attached elsewhere is detached first, since addView rejects a child
            // that already has a parent.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // A null page removes the old view too, leaving curPageView null and reporting null to
        // onPageChanged.
        if (curPageView != null && curPageView != view) {
            container.removeView(curPageView);
        }
        curPageView = view;
        listener.onPageChanged(view, page);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // The detector sees the events as they pass on to the pages; returning super's result
        // leaves the pages receiving them.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events that reach this view directly, when no page handles them, also go through the
        // detector.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
