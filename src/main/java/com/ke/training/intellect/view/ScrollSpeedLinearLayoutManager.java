/*
 * Vertical, top-to-bottom list layout whose only change to LinearLayoutManager is
 * smoothScrollToPosition, which swaps in a scroller with a fixed, slower speed per pixel.
 */
package com.ke.training.intellect.view;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical list of the training pages' messages: smoothScrollToPosition scrolls slower than the default, so
 * that each new message of the conversation slides in readably.
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {

    /** Milliseconds a scroll takes per inch (the default scroller takes 25). */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public ScrollSpeedLinearLayoutManager(Context context) {
        // VERTICAL with reverseLayout false, so items run top to bottom and position 0 is at the
        // top.
        super(context, VERTICAL, false);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is 100 / 480 ≈ 0.21 ms, so a 1000-pixel
                // distance takes about 208 ms of travel.
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        // startSmoothScroll hands the scroller to the RecyclerView, which stops a different smooth
        // scroll that is still running.
        startSmoothScroll(scroller);
    }
}
