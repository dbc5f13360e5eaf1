/*
 * Turns pages with no animation. While dragging and once settled, it draws the next page's bitmap
 * full-size at the origin, or the current page's bitmap when the turn is cancelled. startAnim does
 * nothing.
 */
package com.cydetec.zhidao.book.ui.reader.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * 无动画
 */
public class NonePageAnim extends HorizonPageAnim {

    public NonePageAnim(int w, int h, View view, PageAnimation.OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    public void drawStatic(Canvas canvas) {
        if (isCancel) {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
        }
    }

    @Override
    public void drawMove(Canvas canvas) {
        if (isCancel) {
            canvas.drawBitmap(mCurBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(mNextBitmap, 0, 0, null);
        }
    }

    @Override
    public void startAnim() {

    }
}
