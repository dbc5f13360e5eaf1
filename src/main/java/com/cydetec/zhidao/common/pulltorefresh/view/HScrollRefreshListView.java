/*
 * RefreshListView that classifies each touch gesture as horizontal or vertical once it moves past
 * the touch slop. Horizontal gestures are sent straight to the inner ListView, so the
 * pull-to-refresh handling in the superclass never sees them. Vertical or still-undecided gestures
 * keep the normal path.
 */
package com.cydetec.zhidao.common.pulltorefresh.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class HScrollRefreshListView extends RefreshListView {

    private float downX;
    private float downY;
    private int touchSlop;
    /**
     * Null means the current gesture is not classified yet; it is reset on every ACTION_DOWN.
     */
    private Boolean isHorizontal;

    public HScrollRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Platform distance in pixels a finger may move before it counts as a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public HScrollRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // ACTION_DOWN clears the decision, so a down event always goes through the
                // superclass path.
                isHorizontal = null;
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                final float dx = x - downX;
                final float dy = y - downY;
                // The decision is made once per gesture, on the first move past the slop in either
                // axis. With a slop of 8, dx 12 and dy 5 make it horizontal; dx 3 and dy 10 make
                // it vertical for the rest of the gesture.
                if (isHorizontal == null && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    isHorizontal = new Boolean(Math.abs(dx) > Math.abs(dy));
                }
                break;
        }

        // Horizontal gestures go straight to the list
        if (isHorizontal != null && isHorizontal) {
            return getListView().dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
