/*
 * Base of the reader's page turns. It keeps the view to redraw, the listener that moves between
 * pages, the page size and the isRunning flag, and leaves touch handling, drawing, the animation
 * and the page bitmaps to subclasses.
 */
package com.cydetec.zhidao.book.ui.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * A page turn of the reader's page view: it follows the finger across the page, asks its listener whether there
 * is a page before or after, and draws the page bitmaps while and after it turns.
 */
public abstract class PageAnimation {

    public interface OnPageChangeListener {
        /** Moves to the previous page, false when there is none. */
        boolean hasPrev();

        /** Moves to the next page, false when there is none. */
        boolean hasNext();

        /** The turn was taken back: the page that was shown before it comes back. */
        void pageCancel();
    }

    protected final View mView;
    protected final OnPageChangeListener mListener;
    /**
     * The width given at construction; HorizonPageAnim splits taps at half of it.
     */
    protected final int mScreenWidth;
    protected final int mScreenHeight;
    /**
     * Set by subclasses while a turn is being drawn; callers read it through isRunning().
     */
    protected boolean isRunning = false;

    public PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        mScreenWidth = w;
        mScreenHeight = h;
        mView = view;
        mListener = listener;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    public abstract void startAnim();

    /** The bitmap of the page shown now. */
    public abstract Bitmap getBgBitmap();

    /** The bitmap the next page to show is drawn on. */
    public abstract Bitmap getNextBitmap();
}
