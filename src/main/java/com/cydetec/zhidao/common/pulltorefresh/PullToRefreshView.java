/*
 * Lays out a header just above a single content child and moves both down together by the pull
 * offset kept in PullPosition. dispatchTouchEvent turns downward moves into that offset once the
 * RefreshChecker says the content can refresh, and cancels the children's gesture when it takes
 * over. Every position change goes through setPos, which drives the status cycle INIT, PREPARE,
 * LOADING, COMPLETE and back to INIT and notifies the PtrUiCallbacks. On release, and on
 * refreshComplete or autoRefresh, a ValueAnimator carries the offset to the header height or to
 * zero through that same setPos. Both a header and a content view must be present before any
 * pulling happens.
 */
package com.cydetec.zhidao.common.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame that holds a header above its content: pulling the content down past the header's height
 * and releasing it starts a refresh (the {@link RefreshChecker} decides whether the content is at
 * its top and starts the work); refreshComplete puts the header away again.
 */
public class PullToRefreshView extends ViewGroup {

    public static final byte STATUS_INIT = 1;
    public static final byte STATUS_PREPARE = 2;
    public static final byte STATUS_LOADING = 3;
    public static final byte STATUS_COMPLETE = 4;

    /**
     * A finger move of 170 px moves the content 100 px.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * A refresh needs a pull to 1.2 times the header height, so a header 100 high needs 120.
     */
    private static final float RATIO_TO_REFRESH = 1.2f;
    private static final int DURATION_TO_CLOSE = 200;

    protected View contentView;
    private View headerView;
    private RefreshChecker checker;
    private final List<PtrUiCallback> uiCallbacks = new ArrayList<>();
    private final PullPosition position = new PullPosition();
    private byte status = STATUS_INIT;
    private boolean refreshEnabled = true;
    private boolean pullToRefresh = false;
    private int headerHeight;
    private float lastY;
    private boolean dragging;
    /**
     * Only one animation runs at a time; a new touch or a new target cancels the running one.
     */
    private ValueAnimator animator;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child that is not the header becomes the content; any further children are
        // measured and laid out but never moved by touch.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView) {
                contentView = child;
                break;
            }
        }
    }

    public void setPtrHandler(RefreshChecker checker) {
        this.checker = checker;
    }

    public void addUiCallback(PtrUiCallback callback) {
        // A null callback or one already added is ignored, so no callback is called twice per
        // event.
        if (callback != null && !uiCallbacks.contains(callback)) {
            uiCallbacks.add(callback);
        }
    }

    public void setHeaderView(View header) {
        // Replacing the header removes the old one, so there is only ever one header child.
        if (headerView != null) {
            removeView(headerView);
        }
        headerView = header;
        LayoutParams params = header.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        addView(header, params);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setRefreshEnabled(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /** Whether a refresh starts as soon as the pull passes the offset (true) or on release (false). */
    public boolean isPullToRefresh() {
        return pullToRefresh;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public int getOffsetToRefresh() {
        return position.getOffsetToRefresh();
    }

    public boolean isRefreshing() {
        return status == STATUS_LOADING;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                // The header is measured with an unspecified height so it takes its natural
                // height. headerHeight and the refresh offset are recomputed on every measure
                // pass.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                headerHeight = child.getMeasuredHeight();
                position.setOffsetToRefresh((int) (headerHeight * RATIO_TO_REFRESH));
            } else {
                // The content fills the frame inside the padding exactly, whatever its own layout
                // params ask for.
                int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children are placed by the current offset, so a layout pass keeps a pulled state.
        // Example: with a header 100 high and an offset of 60, the header's top is at -40 and the
        // content's top at 60; at offset 0 the header sits hidden above the frame.
        int offset = position.getCurrentPos();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView) {
                int headerTop = top + offset - headerHeight;
                child.layout(left, headerTop, left + child.getMeasuredWidth(), headerTop + child.getMeasuredHeight());
            } else {
                child.layout(left, top + offset, left + child.getMeasuredWidth(), top + offset + child.getMeasuredHeight());
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without a header or content, or with pulling turned off, events pass to the children
        // untouched.
        if (!isEnabled() || !refreshEnabled || contentView == null || headerView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                cancelAnimation();
                // The DOWN event also goes to the children so taps and scrolling start as usual,
                // and returning true keeps MOVE events coming here.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                // dy is the resisted finger move; a positive value means downward.
                float dy = (y - lastY) / RESISTANCE;
                lastY = y;
                boolean down = dy > 0;
                boolean pulled = position.getCurrentPos() > 0;
                // A new pull from zero starts only when a checker exists and says the content can
                // refresh; with no checker, no pull starts.
                if (down && !pulled && (checker == null || !checker.canRefresh(this, contentView, headerView))) {
                    return super.dispatchTouchEvent(ev);
                }
                // Once pulled, upward moves push the header back up until the offset reaches zero
                // (movePos clamps it). During loading, all moves go to the children.
                if ((down || pulled) && status != STATUS_LOADING) {
                    if (!dragging) {
                        dragging = true;
                        // When this view takes over, the children get a single cancel event so
                        // they drop their press or scroll state; the dragging flag keeps it to
                        // once per gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    movePos(dy, true);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a gesture that actually pulled is handled on release; any other gesture
                // ends in the children as usual.
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    private void onRelease() {
        // Example: a header 100 high gives an offset of 120. A release at 130 starts the refresh
        // and settles at 100, a release at 110 goes back to 0, and during loading the header
        // settles at its own height.
        if (status == STATUS_PREPARE && position.isOverOffsetToRefresh()) {
            startRefresh();
            animateTo(headerHeight, DURATION_TO_CLOSE);
        } else if (status == STATUS_LOADING) {
            animateTo(headerHeight, DURATION_TO_CLOSE);
        } else {
            animateTo(0, DURATION_TO_CLOSE);
        }
    }

    private void startRefresh() {
        // The status is set before the callbacks, so isRefreshing is already true inside them.
        status = STATUS_LOADING;
        for (PtrUiCallback callback : uiCallbacks) {
            callback.onUIRefreshBegin(this);
        }
        if (checker != null) {
            checker.onRefreshBegin(this);
        }
    }

    private void movePos(float delta, boolean isTouch) {
        // The offset is rounded and never goes below zero: at 10, a delta of -15 gives 0.
        int to = Math.max(0, Math.round(position.getCurrentPos() + delta));
        setPos(to, isTouch);
    }

    private void setPos(int to, boolean isTouch) {
        int from = position.getCurrentPos();
        // An unchanged position returns at once, so no callback fires without a real move.
        if (to == from) {
            return;
        }
        // Leaving zero from INIT is how a pull enters PREPARE, whether by finger or by animation.
        if (status == STATUS_INIT && from == 0 && to > 0) {
            status = STATUS_PREPARE;
            for (PtrUiCallback callback : uiCallbacks) {
                callback.onUIRefreshPrepare(this);
            }
        }
        position.setCurrentPos(to);
        // Both views are shifted by the difference right away, without a layout pass; onLayout
        // places them from the same position, so the two agree.
        headerView.offsetTopAndBottom(to - from);
        contentView.offsetTopAndBottom(to - from);
        invalidate();
        // In pull-to-refresh mode the refresh starts at the crossing while the finger is still
        // down; animation steps never start it.
        if (pullToRefresh && isTouch && status == STATUS_PREPARE && position.isOverOffsetToRefresh()) {
            startRefresh();
        }
        // The subclass hook runs before the UI callbacks, with the same status and position.
        onPositionChange(isTouch, status, position);
        for (PtrUiCallback callback : uiCallbacks) {
            callback.onUIPositionChange(this, isTouch, status, position);
        }
        // Reaching zero resets to INIT unless a refresh is running; after COMPLETE, the close
        // animation reaching zero is what ends the cycle.
        if (to == 0 && status != STATUS_LOADING) {
            status = STATUS_INIT;
            for (PtrUiCallback callback : uiCallbacks) {
                callback.onUIReset(this);
            }
        }
    }

    /** Called on every move of the content; subclasses follow the pull here. */
    protected void onPositionChange(boolean isTouch, byte status, PullPosition position) {
    }

    /** Ends the running refresh and puts the header away. */
    public void refreshComplete() {
        if (status != STATUS_LOADING) {
            return;
        }
        status = STATUS_COMPLETE;
        for (PtrUiCallback callback : uiCallbacks) {
            callback.onUIRefreshComplete(this);
        }
        // At zero the reset happens at once. While a finger still holds the header, nothing moves;
        // the release then sees COMPLETE and animates back to zero, which resets through setPos.
        if (position.getCurrentPos() == 0 || dragging) {
            if (position.getCurrentPos() == 0) {
                status = STATUS_INIT;
                for (PtrUiCallback callback : uiCallbacks) {
                    callback.onUIReset(this);
                }
            }
            return;
        }
        animateTo(0, DURATION_TO_CLOSE);
    }

    /**
     * Starts a refresh without a pull: shows the header and begins the work. force starts it even
     * when a pull is under way; duration is the time the header takes to come down.
     */
    public void autoRefresh(boolean force, int duration) {
        // Runs only from INIT, or from PREPARE when forced; during LOADING or COMPLETE nothing
        // happens.
        if (status != STATUS_INIT && !(force && status == STATUS_PREPARE)) {
            return;
        }
        if (headerView == null || contentView == null) {
            return;
        }
        // A forced call from PREPARE skips the prepare callbacks, which the pull has already sent.
        if (status == STATUS_INIT) {
            status = STATUS_PREPARE;
            for (PtrUiCallback callback : uiCallbacks) {
                callback.onUIRefreshPrepare(this);
            }
        }
        startRefresh();
        animateTo(headerHeight, duration);
    }

    public void autoRefresh() {
        autoRefresh(true, DURATION_TO_CLOSE);
    }

    private void animateTo(int target, int duration) {
        cancelAnimation();
        int from = position.getCurrentPos();
        if (from == target) {
            if (target == 0) {
                setPos(0, false);
            }
            return;
        }
        animator = ValueAnimator.ofInt(from, target);
        // A negative duration is clamped to zero.
        animator.setDuration(Math.max(duration, 0));
        // Each animation step goes through setPos as a non-touch move, so the callbacks fire on
        // every step while the pull-to-refresh crossing check stays off.
        animator.addUpdateListener(animation -> setPos((Integer) animation.getAnimatedValue(), false));
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator is stopped so it does not keep moving views that are no longer attached.
        cancelAnimation();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params fill the frame.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
