/*
 * A FrameLayout that takes part in nested scrolling both as a child and as a parent, passing
 * vertical drags up to the nearest nested-scrolling ancestor instead of scrolling itself. Nested
 * scrolls from descendants are always accepted and relayed upward. Its own touch handling opens a
 * vertical nested scroll on down, offers each move upward and closes the scroll on up or cancel.
 * All child-side calls go through one NestedScrollingChildHelper, which is created and enabled in
 * the constructor.
 */
package com.cydetec.zhidao.module.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

/**
 * 支持嵌套滚动的FrameLayout，把竖直方向的触摸滑动交给嵌套滚动的父布局处理
 */
public class SuportNestedFrameLayout extends FrameLayout implements NestedScrollingChild, NestedScrollingParent {
    /**
     * Two-element [x, y] arrays reused across move events.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Y of the previous event in view coordinates, corrected for the view's own shift in the
     * window.
     */
    private int lastTouchY;
    private NestedScrollingParentHelper parentHelper;

    private NestedScrollingChildHelper nestedHelper;


    public SuportNestedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuportNestedFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelpers();

    }

    private void initHelpers() {
        parentHelper = new NestedScrollingParentHelper(this);
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        dispatchNestedPreScroll(dx, dy, consumed, null);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Only the vertical consumed and unconsumed amounts go upward; the horizontal ones are
        // passed as 0.
        dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, null);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts every nested scroll from any descendant on any axis.
        return true;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        // Opens its own vertical nested scroll toward its ancestor so that the relayed pre-scroll,
        // scroll and fling calls reach it.
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onStopNestedScroll(@androidx.annotation.NonNull View child) {
        parentHelper.onStopNestedScroll(child);
        stopNestedScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event, including the down, makes this view receive the rest of
        // the gesture.
        int action = MotionEventCompat.getActionMasked(event);
        int curTouchY = (int) event.getY();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                lastTouchY = curTouchY;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up: a last Y of 500 and a current Y of 470 give
                // 30.
                int deltaY = lastTouchY - curTouchY;
                int currentScrollY = getScrollY();
                // scrollOffset is passed as the consumed array and scrollConsumed as the
                // offset-in-window array. Below, scrollOffset[1] is therefore what the parent
                // took, and scrollConsumed[1] is how far this view moved in the window.
                if (dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)){
                    deltaY -= scrollOffset[1];
                }

                // Subtracting the window shift keeps the next delta relative to the finger rather
                // than to the moved view.
                lastTouchY = curTouchY - scrollConsumed[1];
                // Only downward drags reach dispatchNestedScroll; upward drags go to the parent
                // solely through the pre-scroll above.
                if (deltaY < 0 ){
                    // With scrollY 0 and deltaY -30, top is 0, scrollLowerY is 0 and scrollDeltaY
                    // is -30, so 30 is passed as dyConsumed and -30 as dyUnconsumed.
                    int top = Math.max(0,currentScrollY + deltaY);
                    int scrollLowerY = top - currentScrollY;
                    int scrollDeltaY = deltaY - scrollLowerY;
                    boolean dispatchNestedScroll = dispatchNestedScroll(0, top - scrollDeltaY, 0, scrollDeltaY, scrollConsumed);

                    if (dispatchNestedScroll) {
                        // Corrects again for the window shift that the nested scroll reported.
                        lastTouchY -= scrollConsumed[1];
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll();
    }
}
