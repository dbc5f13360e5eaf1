/*
 * Stacks two child ViewGroups, a head that contains the view tagged fh_fade and a footer, and
 * slides the head up or back down by that fade view's height when the user swipes or flings inside
 * the view tagged fh_scroll_view. Touches reach the children as usual and are then tracked in
 * dispatchTouchEvent and by a GestureDetector; both paths feed handleScrollDirection, which starts
 * a 300 ms translationY animation only when the head rests at one end. The footer is measured and
 * laid out to fill the space from the head's translated bottom to the container's bottom, in
 * onMeasure and onLayout and again on every animation frame.
 */
package com.cydetec.zhidao.common.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FadeHeadV2View extends FrameLayout {
    /**
     * Thrown from onFinishInflate when the children do not match the two-child layout with an
     * fh_fade view that this class needs.
     */
    public static class ChildException extends RuntimeException {
        public ChildException(String msg) {
            super(msg);
        }
    }

    private View scrollView = null;
    private View fadeView;

    private ViewGroup headView;
    private ViewGroup footerView;

    private PointF downPoint = new PointF();
    private PointF lastPoint = new PointF();
    /**
     * 1 for a finger moving up, -1 for moving down, 0 right after ACTION_DOWN.
     */
    private int lastDirection = 0;
    /**
     * Travel of the head, taken from the fade view and not the whole head: a head 200 tall with a
     * fade view 120 tall keeps 80 pixels on screen when hidden.
     */
    private float headHeight;
    /**
     * One fifth of this view's height, set in onLayout; e.g. a view 1000 pixels tall needs a
     * 200-pixel drag before a swipe counts.
     */
    private int swipeThreshold;

    private ObjectAnimator animator;

    private GestureDetector gestureDetector;
    /**
     * 是否消费触摸事件
     */
    private boolean consumeTouchEvents;

    private Rect scrollViewBounds = new Rect();

    public FadeHeadV2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FadeHeadV2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (consumeTouchEvents) {
                // A downward fling (positive velocity) asks to show the head, an upward one to
                // hide it.
                handleScrollDirection(velocityY > 0 ? -1 : 1);
                return true;
            }

            // Otherwise only flings faster than half the system's maximum fling velocity count;
            // slower ones are left to the drag tracking in dispatchTouchEvent.
            int maxVelocity = ViewConfiguration.getMaximumFlingVelocity();
            if (Math.abs(velocityY) > maxVelocity / 2) {
                handleScrollDirection(velocityY > 0 ? -1 : 1);
                return true;
            }
            return false;
        }
    };

    private void initGesture() {
        gestureDetector = new GestureDetector(gestureListener);
    }

    private void showHead() {
        // Always runs from fully hidden to fully shown; handleScrollDirection calls this only when
        // the head is within 10 pixels of hidden, so the start jump is small.
        animator = ObjectAnimator.ofFloat(headView, "translationY", new float[] {-headHeight, 0});
        animator.setDuration(300);
        animator.addUpdateListener(animatorUpdateListener);
        animator.start();
    }

    private void hideHead() {
        animator = ObjectAnimator.ofFloat(headView, "translationY", new float[] {0, -headHeight});
        animator.setDuration(300);
        animator.addUpdateListener(animatorUpdateListener);
        animator.start();
    }

    /**
     * Runs on every frame so the footer follows the moving head, measured with the specs saved in
     * onMeasure and placed again without a full layout pass.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float translationY = (float) animation.getAnimatedValue();
            measureFooter(lastWidthMeasureSpec, lastHeightMeasureSpec);
            layoutFooter();
        }
    };

    private void layoutFooter() {
        if (headView != null && footerView != null) {
            // The footer top is the head's laid-out bottom plus its translation, e.g. a head 200
            // tall moved by -120 puts it at 80; the bottom is always the container's bottom.
            final int top = (int) headView.getTranslationY();
            footerView.layout(0, headView.getHeight() + top,
                    footerView.getWidth(), FadeHeadV2View.this.getHeight());
        }
    }

    private int lastWidthMeasureSpec;
    private int lastHeightMeasureSpec;
    private void measureFooter(int widthMeasureSpec, int heightMeasureSpec) {
        if (headView != null && footerView != null) {
            int top = (int)headView.getTranslationY();
            // Footer height is the available size minus the visible part of the head, e.g. 1000 -
            // (200 - 120) = 920 while hidden, keeping the incoming mode.
            int heightResult = MeasureSpec.getSize(heightMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightResult = heightResult - (headView.getMeasuredHeight() + top);

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightResult, heightMode);
            measureChild(footerView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Depth-first search through all descendants, used to tell which child holds the fade view.
     */
    private boolean containsView(ViewGroup parentViewGroup, View view) {
        for (int i = 0; i < parentViewGroup.getChildCount(); i++) {
            View v = parentViewGroup.getChildAt(i);
            if (v == view) {
                return true;
            }
            if (v instanceof  ViewGroup) {
                if (containsView((ViewGroup) v, view))
                    return true;
            }
        }
        return false;
    }

    private boolean isTouchInScrollView(int x, int y) {
        if (scrollView == null) {
            // The first call only finds the view and reports no hit; while no view has that tag,
            // every call searches again and returns false.
            scrollView = findViewWithTag("fh_scroll_view");
            return false;
        } else {
            int[] location = new int[2];
            scrollView.getLocationOnScreen(location);
            int[] selfLocation = new int[2];
            getLocationOnScreen(selfLocation);
            // Screen positions become offsets from this view so the bounds match the event's local
            // x and y.
            int left = location[0] - selfLocation[0];
            int top = location[1] - selfLocation[1];
            scrollViewBounds.set(left, top, left + scrollView.getWidth(), top + scrollView.getHeight());
        }
        return scrollViewBounds.contains(x, y);
    }

    private boolean isFadeVisible() {
        return fadeView.getVisibility() == View.VISIBLE;
    }

    private boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    private void handleScrollDirection(int direction) {
        // Nothing starts during a running animation; hiding also needs the fade view visible,
        // while showing is always allowed.
        if (!isAnimating() && (isFadeVisible() || direction <= 0)) {
            float translation = Math.abs(headView.getTranslationY());
            // A 10-pixel tolerance decides whether the head rests at an end: with headHeight 120,
            // showing needs a translation beyond 110 and hiding one under 10, and nothing happens
            // in between.
            if (translation > headHeight - 10 && direction < 0) {
                showHead();
            } else if (translation < 10 && direction > 0) {
                hideHead();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        fadeView = findViewWithTag("fh_fade");
        if (fadeView == null) {
            throw new ChildException("No child view can fade with tag \"fh_fade\"");
        }
        // Each child is cast to ViewGroup below, so both children must be ViewGroups.
        if (getChildCount() > 2) {
            throw new ChildException("FadeHeadView just has two childs");
        }
        for(int i = 0; i < getChildCount(); i++) {
            ViewGroup child = (ViewGroup) getChildAt(i);
            // The child holding the fade view becomes the head and the other the footer.
            if (containsView(child, fadeView)) {
                headView = child;
            } else {
                footerView = child;
            }
        }

        // Re-adding moves the head to the last index, so it draws above the footer and is offered
        // touches first.
        removeView(headView);
        addView(headView);     //Make head on the footer
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && consumeTouchEvents) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        // Children get the event first, so their own handling is unchanged; the tracking below
        // only observes it.
        boolean result = super.dispatchTouchEvent(ev);
        // Only touches that land inside the fh_scroll_view bounds are tracked.
        if (!isTouchInScrollView(x, y)) {
            return result;
        }

        gestureDetector.onTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                int direction = 1;
                // A finger moving down (y growing) gives -1, meaning show; moving up or not at all
                // gives 1, meaning hide.
                if (ev.getY() - lastPoint.y > 0) {
                    direction = -1;
                }
                //Direction change and reset move footerView threshold
                if (lastDirection != 0 && lastDirection != direction) {
                    // E.g. dragging down 150 pixels and then turning up: the threshold restarts
                    // from the turning point instead of counting the distance back.
                    downPoint.set(ev.getX(), ev.getY());
                }
                //Handler scroll direction
                if (Math.abs(ev.getY() - downPoint.y) > swipeThreshold) {
                    // Called on every move past the threshold; handleScrollDirection ignores
                    // repeats while animating or once the head has left its end.
                    handleScrollDirection(direction);
                }
                lastDirection = direction;

                lastPoint.set(ev.getX(), ev.getY());
                break;

            case MotionEvent.ACTION_DOWN:
                downPoint.set(ev.getX(), ev.getY());
                lastPoint.set(ev.getX(), ev.getY());
                // Resetting to 0 keeps the first move of a new gesture from counting as a change
                // of direction.
                lastDirection = 0;
                break;
        }

        // With consumeTouchEvents the whole gesture is claimed whatever the children returned.
        return consumeTouchEvents ? true : result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures both children at full size first; only the footer is then measured
        // again to the space under the head.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Saved for the animation frames, which measure the footer outside onMeasure.
        this.lastWidthMeasureSpec = widthMeasureSpec;
        this.lastHeightMeasureSpec = heightMeasureSpec;

        measureFooter(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Threshold and head travel are recomputed on each layout, so they follow size changes.
        swipeThreshold = getHeight() / 5;
        headHeight = fadeView.getHeight();
        // Replaces the footer position FrameLayout just set, placing it under the head.
        layoutFooter();
    }

}
