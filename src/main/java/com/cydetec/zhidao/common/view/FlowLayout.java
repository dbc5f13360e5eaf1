/*
 * Places children in rows. Each child is measured with its margins, and a new row starts when the
 * next child would pass the inner width; rows past maxLines are dropped. onMeasure and onLayout
 * run the same wrapping walk, so their break rules must stay identical or the measured height will
 * not match what is laid out. onLayout also counts the children it placed, which
 * getVisibleChildCount returns. Both passes cast to MarginLayoutParams, which the layout-params
 * overrides at the end guarantee.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row where one does not fit any more
 * (labels, tags, chips).
 */
public class FlowLayout extends ViewGroup {
    /**
     * Row limit; MAX_VALUE means no limit.
     */
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Written only by onLayout, so it reflects the last layout pass and is stale until the next
     * one.
     */
    private int visibleChildCount;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an UNSPECIFIED width there is no right edge, so no child wraps: everything sits on
        // one row and the width is that row plus padding.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        int lines = 1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The x > 0 test means the first child of a row never wraps, so a child wider than the
            // row still gets a row of its own. Example: available 300 and three children 120 wide
            // each; the third gives 240 + 120 = 360 > 300, so it starts row two at x = 0.
            if (!unbounded && x > 0 && x + w > available) {
                // Breaking here leaves the rows past maxLines out of the height. The last kept row
                // is added after the loop.
                if (++lines > maxLines) {
                    break;
                }
                height += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
            widest = Math.max(widest, x);
        }
        height += rowHeight;
        // When the width is bounded, the view takes the full given width, not the widest row.
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : maxWidth;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Inner width comes from the final bounds, which match the measured width when the parent
        // keeps it.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int lines = 1;
        // Reset on every pass because it counts only the children placed in this layout.
        visibleChildCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Once the limit has been passed, lines never drops again, so every later visible
            // child is collapsed to zero size and draws nothing.
            if (lines > maxLines) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (x > 0 && x + w > available) {
                if (++lines > maxLines) {
                    // Children past the last line get no room.
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                y += rowHeight;
                x = 0;
                rowHeight = 0;
            }
            visibleChildCount++;
            // A child's left edge is the row position plus its own left margin. Its right margin
            // enters x and so spaces the next child.
            int left = getPaddingLeft() + x + lp.leftMargin;
            int top = getPaddingTop() + y + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }

    /** Rows beyond this many are not shown. */
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    /** How many children the last layout placed within the shown rows. */
    public int getVisibleChildCount() {
        return visibleChildCount;
    }

    /**
     * XML attributes become MarginLayoutParams, so layout_margin values are read.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Returning false for other params makes ViewGroup convert them through
     * generateLayoutParams(LayoutParams), so every child ends up with MarginLayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
