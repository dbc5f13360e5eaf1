/*
 * Shows a book page and turns it by touch. onSizeChanged records the size, makes a NonePageAnim
 * and prepares the loader. The loader then draws into the animation's bitmaps through drawCurPage
 * and drawNextPage, and onDraw paints whatever the animation holds. A touch goes first to the
 * listener, then through a long-press timer, a slop test and a middle-third check. What is left
 * reaches the animation, which asks the loader for the neighbouring page through
 * pageChangeListener; startX, startY, moved and longPressed describe one gesture and are reset on
 * each down.
 */
package com.cydetec.zhidao.book.ui.reader.page;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cydetec.zhidao.book.ui.reader.animation.HorizonPageAnim;
import com.cydetec.zhidao.book.ui.reader.animation.NonePageAnim;
import com.cydetec.zhidao.book.ui.reader.animation.PageAnimation;
import com.cydetec.zhidao.book.ui.reader.bean.PageMode;

/**
 * The reader's page: draws the page its loader laid out and turns pages by swipes and taps (left half back,
 * right half forward). A tap in the middle third goes to the touch listener (onScrollFinished: the reader shows
 * or hides its tool bar), a long press selects the line under the finger for a note. The touch listener sees
 * every event first and may take it (a tap on a picture, link, table or note).
 */
public class PageView extends View {

    public interface TouchListener {
        /** A tap in the middle of the page that turns no page. */
        void onScrollFinished();

        /** Every touch event, first; true takes it. */
        boolean onTouchEvent(MotionEvent event);
    }

    private PageLoader pageLoader;
    private PageAnimation pageAnim;
    private TouchListener touchListener;
    /**
     * Set from outside; while it is true, the long-press task selects nothing, and moves and ups
     * stop short of the animation.
     */
    private boolean verticalScroll = false;
    /**
     * Latches true once the finger passes the touch slop and stays true until the next down.
     */
    private boolean moved = false;
    /**
     * True when the long-press task selected a line; the rest of that gesture then turns no page.
     */
    private boolean longPressed = false;
    private float startX;
    private float startY;
    /**
     * Last size from onSizeChanged; it is 0 until the first layout, and while either value is 0,
     * setPageMode and getPageLoader size nothing.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Answers the animation with the loader: hasPrev and hasNext return what the loader's prev and
     * next return, and a cancelled turn goes to pageCancel.
     */
    private final PageAnimation.OnPageChangeListener pageChangeListener = new PageAnimation.OnPageChangeListener() {
        @Override
        public boolean hasPrev() {
            return pageLoader.prev();
        }

        @Override
        public boolean hasNext() {
            return pageLoader.next();
        }

        @Override
        public void pageCancel() {
            pageLoader.pageCancel();
        }
    };

    /**
     * Posted on each down; it runs after the long-press timeout unless a slop-passing move, an up,
     * a cancel or a listener-taken event removed it first.
     */
    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            if (!moved && !verticalScroll) {
                longPressed = pageLoader.selectLine(startX, startY);
            }
        }
    };

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The loader of this view's pages (made once). */
    public PageLoader getPageLoader() {
        // Made on the first call; if the view already has a size the loader is prepared at once,
        // else onSizeChanged prepares it when the size arrives.
        if (pageLoader == null) {
            pageLoader = new ChapterPreloadPage(this);
            if (viewWidth > 0 && viewHeight > 0) {
                pageLoader.prepareDisplay(viewWidth, viewHeight);
            }
        }
        return pageLoader;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    void setPageMode(PageMode pageMode) {
        // Before the view has a size the mode is ignored; onSizeChanged later makes the same kind
        // of animation.
        if (viewWidth > 0 && viewHeight > 0) {
            // every mode turns without a drawn animation (NonePageAnim): the page curl is not in the code
            pageAnim = new NonePageAnim(viewWidth, viewHeight, this, pageChangeListener);
            if (pageLoader != null) {
                pageLoader.refreshPage();
            }
        }
    }

    /** While true (the bookmark bar is pulled down), touches turn no page. */
    public void setVerticalScroll(boolean verticalScroll) {
        this.verticalScroll = verticalScroll;
    }

    /** Whether the finger moved in this touch. */
    public boolean isScrolling() {
        return moved;
    }

    public boolean isAnimating() {
        return pageAnim != null && pageAnim.isRunning();
    }

    boolean isPrepared() {
        return pageAnim != null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // The size is still stored, but a zero size keeps the previous animation and skips the
        // loader.
        if (w <= 0 || h <= 0) {
            return;
        }
        pageAnim = new NonePageAnim(w, h, this, pageChangeListener);
        getPageLoader().prepareDisplay(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageAnim != null) {
            pageAnim.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Its result is ignored; returning true on every path keeps the whole gesture coming to
        // this view.
        super.onTouchEvent(event);
        if (touchListener != null && touchListener.onTouchEvent(event)) {
            removeCallbacks(longPressTask);
            return true;
        }
        if (pageAnim == null || pageLoader == null) {
            return true;
        }
        // With a slop of 24 px and a down at (100, 200), a move to (120, 210) is still a tap,
        // while a move to (130, 200) sets moved.
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                moved = false;
                longPressed = false;
                postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                pageAnim.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!moved) {
                    moved = Math.abs(startX - event.getX()) > slop || Math.abs(startY - event.getY()) > slop;
                }
                if (moved) {
                    removeCallbacks(longPressTask);
                }
                if (!verticalScroll && !longPressed) {
                    pageAnim.onTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressTask);
                // A cancel, a pulled-down bookmark bar or a selected line ends the gesture with no
                // turn and no tap.
                if (verticalScroll || longPressed || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    break;
                }
                // Only an unmoved tap inside the middle third goes to onScrollFinished; any other
                // up, whether a swipe or a side tap, goes to the animation.
                if (!moved && isCenter(event.getX(), event.getY())) {
                    if (touchListener != null) {
                        touchListener.onScrollFinished();
                    }
                    break;
                }
                pageAnim.onTouchEvent(event);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isCenter(float x, float y) {
        // The bounds are strict: on a 1080 by 1920 view, x must lie between 360 and 720 and y
        // between 640 and 1280, so a tap exactly on a third line is a side tap.
        return x > viewWidth / 3f && x < viewWidth * 2 / 3f && y > viewHeight / 3f && y < viewHeight * 2 / 3f;
    }

    /** Draws the current page of the loader on the bitmap that is shown. */
    void drawCurPage() {
        if (pageAnim == null) {
            return;
        }
        pageLoader.drawPage(pageAnim.getBgBitmap());
        invalidate();
    }

    /** Draws the page turned to on the bitmap the turn brings in. */
    void drawNextPage() {
        if (pageAnim == null) {
            return;
        }
        if (pageAnim instanceof HorizonPageAnim) {
            ((HorizonPageAnim) pageAnim).changePage();
        }
        pageLoader.drawPage(pageAnim.getNextBitmap());
        invalidate();
    }
}
