/*
 * Flow layout that places children left to right and wraps them onto new rows when the width runs
 * out. onMeasure measures the children and takes the width from the spec or from setParentWidth.
 * Unless the height is exact, it counts rows to size the height. onLayout then positions each
 * child row by row, with column and row gaps.
 */
package com.cydetec.zhidao.module.discovery.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetec.zhidao.base.util.ScreenUtil2;

/**
 *  desc: 自适应宽度的流式布局
 */

public class FlexibleLayout extends LinearLayout {
    /**
     * When non-zero, replaces the spec width in onMeasure.
     */
    private int parentWidth = 0;
    private int rowPadding = ScreenUtil2.dp2px(4);
    private int columnPadding = ScreenUtil2.dp2px(4);

    public FlexibleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlexibleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentWidth(int parentWidth) {
        this.parentWidth = parentWidth;
    }

    /**
     * Takes a dp value and stores it in pixels.
     */
    public void setRowPadding(int padding) {
        this.rowPadding = ScreenUtil2.dp2px(padding);
    }

    public void setColumnPadding(int padding) {
        this.columnPadding = ScreenUtil2.dp2px(padding);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int leftW = 0;
        int heightPadding = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            int vw = v.getMeasuredWidth();
            int vh = v.getMeasuredHeight();
            int curRidht = leftW + vw;
            // Bottom of the child: the row index times one child height plus the row gap, plus the
            // child's own height, so rows line up when all children share one height.
            int curHeight = vh + heightPadding * (vh + rowPadding);
            // Wraps when the child's right edge would pass the layout width minus one column gap.
            if (curRidht > r - l - columnPadding) {//换行
                leftW = 0 + vw;
                heightPadding++;
                curHeight = vh + heightPadding * (vh + rowPadding);//todo 需要根据不同的viewheight动态计算，先统一等高
            } else {//不换行
                leftW = leftW + vw;
            }
            // leftW already holds the child's right edge here, so its left edge is leftW minus its
            // width.
            v.layout(leftW - vw, curHeight - vh, leftW, curHeight);
            leftW += columnPadding;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //先测量子view
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (parentWidth != 0) {
            widthSize = parentWidth;
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            int childCount = getChildCount();
            if (childCount <= 0) {
                heightSize = 0;
            } else {
                // Example: width 300, column gap 8, three children each 100 wide. Free space goes
                // from 300 to 192 to 84. The third child does not fit in 84 minus 8, so it starts
                // a second row and heightRow becomes 2.
                int heightRow = 1;//至少一行
                int maxWidth = widthSize;
                int leftWidth = maxWidth;
                for (int i = 0; i < childCount; i++) {
                    View v = getChildAt(i);
                    int vw = v.getMeasuredWidth();
                    if (leftWidth - columnPadding >= vw) {
                        leftWidth -= vw;
                        leftWidth -= columnPadding;
                    } else {//换行
                        leftWidth = maxWidth - vw;
                        leftWidth -= columnPadding;
                        heightRow++;
                    }
                }
                View v = getChildAt(0);
                int vh = v.getMeasuredHeight();
                int convth = vh;
                // Height comes from the first child only: with 40px children, 2 rows and an 8px
                // gap it is 40*2+8=88.
                heightSize = convth * heightRow + rowPadding * (heightRow - 1);
            }
        }
        setMeasuredDimension(widthSize, heightSize);
    }


}
