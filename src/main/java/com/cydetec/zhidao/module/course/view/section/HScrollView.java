/*
 * Horizontal scroller that refuses a drag once its content is already at the end the finger is
 * pushing toward, so that move is not scrolled here. Touch positions are tracked across down and
 * move events, and the right-hand limit is recomputed on every measure from the first child's
 * width.
 */
package com.cydetec.zhidao.module.course.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.cydetec.common.utils.base.LogUtil;

public class HScrollView extends HorizontalScrollView {
    /**
     * X of the last move that was passed on to the scroller; a refused move does not update it, so
     * the next move is measured from the last accepted position.
     */
    float lastX;
    float curX = 0;
    private View contentView;
    private int maxScrollX;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastX = ev.getX();
                this.curX = this.lastX;
                float y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                this.curX = ev.getX();
                // let the parent handle swipes past either end of the content
                if (this.curX - this.lastX > 0 && getScrollX() == 0) {
                    return false;
                }
                if (this.curX - this.lastX < 0 && getScrollX() == this.maxScrollX) {
                    return false;
                }
                this.lastX = ev.getX();
                float y1 = ev.getY();
                break;
        }
        LogUtil.d("tag", "lastX=" + lastX + "; curX=" + curX + ";Event=" + ev.getAction() + ";scrollX=" + getScrollX());
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 1200 px child in a 1080 px view gives 120. If the child is narrower, the
        // value is negative, scrollX never equals it, and the right-edge check never applies.
        // Relies on the child found in onFinishInflate.
        maxScrollX = contentView.getMeasuredWidth() - getMeasuredWidth();
    }

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
