/*
 * Lets the user drag TXCloudVideoView children around inside this RelativeLayout with a
 * ViewDragHelper, while other children are ignored by the drag. All touch events are routed to the
 * helper, which uses the callback to choose the view to capture and to clamp its position to the
 * parent's bounds. On release, the view's final position is written back into its margins.
 */
package com.ke.training.widgets;

import androidx.customview.widget.ViewDragHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetec.common.utils.base.LogUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class DragRelativeLayout extends RelativeLayout {

    private ViewDragHelper dragHelper;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides whether to take the gesture away from the children, based on the
        // captured-view and drag-range callbacks below.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // Returning true keeps the following move and up events arriving here, so the helper can
        // track the whole drag.
        return true;
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A sensitivity of 1.0f keeps the platform's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {

            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only this class of child is captured; touches on any other child start no drag.
                if (child instanceof TXCloudVideoView) {
                    return true;
                }
                return false;
            }


            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // 防止越界
                int actualLeft = Math.min(getWidth() - child.getWidth(), Math.max(left, 0));
                // Keeps left within 0 to parentWidth minus childWidth; for example, with a 1080 px
                // parent and a 360 px child, a left of -20 becomes 0 and a left of 900 becomes
                // 720.
                LogUtil.i("hw", "clampViewPositionHorizontal.actualLeft--->" + actualLeft);
                return actualLeft;
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Same clamp as the horizontal case, applied to top with the heights: 0 up to
                // parentHeight minus childHeight.
                return Math.min(getHeight() - child.getHeight(), Math.max(top, 0));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive range tells the helper the child can move on this axis, which it
                // checks when deciding whether a drag has passed the touch slop.
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void onEdgeDragStarted(int state, int activePointerId) {
                super.onEdgeDragStarted(state, activePointerId);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // The dragged view was moved with offsets only, so the next layout pass would snap
                // it back to its params. Copying the left and top into the margins keeps it where
                // it was dropped. The cast assumes the child carries RelativeLayout params.
                int leftMargin = releasedChild.getLeft();
                int topMargin = releasedChild.getTop();
                LayoutParams params = (LayoutParams) releasedChild.getLayoutParams();
                params.leftMargin = leftMargin;
                params.topMargin = topMargin;
                releasedChild.setLayoutParams(params);

                LogUtil.i("hw", "onViewReleased.leftMargin--->" + params.leftMargin );

            }
        });

        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_ALL);

    }

}
