package com.ke.training.widgets;

import a0.c_2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.cydetec.common.utils.base.LogUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class DragRelativeLayout extends RelativeLayout {

    private c_2 dragHelper;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.O(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.F(event);
        // Returning true consumes the gesture, so later MOVE and UP events keep arriving here.
        return true;
    }

    public DragRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = c_2.o(this, 1.0f, new c_2.c_3() {

            @Override
            public boolean m(View child, int pointerId) {
                // Only TXCloudVideoView children can be picked up. Other children stay where they
                // are.
                if (child instanceof TXCloudVideoView) {
                    return true;
                }
                return false;
            }


            // Clamps left to the range 0 to parent width minus child width. With a 1080 px parent
            // and a 300 px child, -20 becomes 0 and 900 becomes 780.
            @Override
            public int a(View child, int left, int dx) {
                // 防止越界
                int actualLeft = Math.min(getWidth() - child.getWidth(), Math.max(left, 0));
                LogUtil.i("hw", "clampViewPositionHorizontal.actualLeft--->" + actualLeft);
                return actualLeft;
            }

            // Same clamp vertically. A child taller than the parent gets a negative upper bound.
            @Override
            public int b(View child, int top, int dy) {
                int actualTop = Math.min(getHeight() - child.getHeight(), Math.max(top, 0));
                return actualTop;
            }

            @Override
            public int d(View child) {
                return getMeasuredWidth() - child.getMeasuredWidth();
            }

            @Override
            public int e(View child) {
                return getMeasuredHeight() - child.getMeasuredHeight();
            }

            @Override
            public void f(int state, int activePointerId) {
                super.f(state, activePointerId);
            }

            @Override
            public void l(View releasedChild, float xvel, float yvel) {
                // Copying the dropped position into the margins lets it survive the next layout
                // pass, which places RelativeLayout children from their params.
                int leftMargin = releasedChild.getLeft();
                int topMargin = releasedChild.getTop();
                // Assumes the child carries RelativeLayout params.
                LayoutParams params = (LayoutParams) releasedChild.getLayoutParams();
                params.leftMargin = leftMargin;
                params.topMargin = topMargin;
                releasedChild.setLayoutParams(params);

                LogUtil.i("hw", "onViewReleased.leftMargin--->" + params.leftMargin );

            }
        });

        dragHelper.L(15);

    }

}
