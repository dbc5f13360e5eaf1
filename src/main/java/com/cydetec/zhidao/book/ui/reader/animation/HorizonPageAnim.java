/*
 * Turns a horizontal gesture into a page turn. onTouchEvent fixes the direction once the finger
 * passes the touch slop and asks the listener once per gesture. On release it keeps or takes back
 * the turn before calling the subclass's startAnim. draw uses drawMove while isRunning is set and
 * drawStatic otherwise.
 */
package com.cydetec.zhidao.book.ui.reader.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A page turn along the width of the page. A swipe to the left turns to the next page, to the right to the
 * previous one; a swipe that comes back against its direction is taken back. A tap turns forward on the right
 * half and back on the left half. Of the two page bitmaps, mCurBitmap is shown while isCancel holds (at the
 * start, and after a turn that was taken back), mNextBitmap after a turn that went through.
 */
public abstract class HorizonPageAnim extends PageAnimation {

    protected Bitmap mCurBitmap;
    protected Bitmap mNextBitmap;
    protected boolean isCancel = true;
    protected boolean isMove = false;
    protected boolean isNext = false;
    /**
     * noNext means a drag asked for a turn and was refused, so its release does nothing; it is
     * reset on every touch down.
     */
    private boolean noNext = false;
    private boolean turning = false;
    private boolean cancelTurn = false;
    private int mStartX;
    private int mLastX;
    private final int mTouchSlop;

    public HorizonPageAnim(int w, int h, View view, PageAnimation.OnPageChangeListener listener) {
        super(w, h, view, listener);
        // Two full-size RGB_565 bitmaps at two bytes a pixel: at 1080 by 1920 each one takes
        // 4,147,200 bytes.
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    public abstract void drawStatic(Canvas canvas);

    public abstract void drawMove(Canvas canvas);

    /** Before a page is turned to: the shown page goes to mCurBitmap, and mNextBitmap is free to draw on. */
    public void changePage() {
        // Swaps only after a turn went through and then sets isCancel back, so a second call does
        // not swap back. getBgBitmap returns the same page before and after the swap.
        if (!isCancel) {
            Bitmap bitmap = mCurBitmap;
            mCurBitmap = mNextBitmap;
            mNextBitmap = bitmap;
            isCancel = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mLastX = x;
                isMove = false;
                noNext = false;
                turning = false;
                cancelTurn = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    // The direction is fixed once the slop is passed. Starting from 500 with a
                    // slop of 24, x = 490 is still a tap, while x = 470 starts a drag to the left,
                    // which is a next-page turn.
                    isMove = Math.abs(mStartX - x) > mTouchSlop;
                    if (isMove) {
                        isNext = x < mStartX;
                        turning = isNext ? mListener.hasNext() : mListener.hasPrev();
                        noNext = !turning;
                    }
                } else if (turning) {
                    // moving back against the direction of the turn takes it back
                    if (x != mLastX) {
                        // An unchanged x keeps the previous verdict. After a next turn reaches
                        // 470, a step to 480 sets cancelTurn and a later step to 460 clears it
                        // again.
                        cancelTurn = isNext ? x > mLastX : x < mLastX;
                    }
                    isRunning = true;
                    mView.invalidate();
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // A tap turns forward from the middle on: with a width of 1080, x = 540 goes
                    // to the next page and x = 539 to the previous one.
                    isNext = x >= mScreenWidth / 2;
                    turning = isNext ? mListener.hasNext() : mListener.hasPrev();
                }
                if (noNext || !turning) {
                    isRunning = false;
                    return true;
                }
                if (cancelTurn) {
                    mListener.pageCancel();
                }
                isCancel = cancelTurn;
                startAnim();
                isRunning = false;
                mView.invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning) {
            drawMove(canvas);
        } else {
            drawStatic(canvas);
        }
    }

    @Override
    public Bitmap getBgBitmap() {
        return isCancel ? mCurBitmap : mNextBitmap;
    }

    @Override
    public Bitmap getNextBitmap() {
        // Unlike getBgBitmap, this ignores isCancel. After a turn went through and before
        // changePage, this bitmap is the page on screen, so changePage must run before the next
        // page is drawn here.
        return mNextBitmap;
    }
}
