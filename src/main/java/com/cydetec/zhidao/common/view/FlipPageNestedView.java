/*
 * At the start of each touch, asks its ancestors not to intercept when canScrollInner says the
 * swipe belongs inside; subclasses override that check.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A view inside a FlipPageView page that flips pages of its own (the sub-questions of a case):
 * while it can still flip inside, the outer FlipPageView is kept from taking the swipe.
 */
public class FlipPageNestedView extends FrameLayout {

    public FlipPageNestedView(Context context) {
        super(context);
    }

    /** Whether a swipe should stay inside this view. */
    protected boolean canScrollInner() {
        // The base never claims the swipe, so the outer view may take it.
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Runs only on ACTION_DOWN: the request then holds for the rest of that gesture and is
            // reset at the next one.
            getParent().requestDisallowInterceptTouchEvent(canScrollInner());
        }
        return super.dispatchTouchEvent(ev);
    }
}
