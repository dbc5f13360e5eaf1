/*
 * Keeps every child's right margin equal to spaceWidth, so the chips that the FlowLayout parent
 * places sit that far apart. Children get the margin as they are added. setSpaceWidth rewrites it
 * on the children already present and asks for a new layout.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FlowLayout whose children keep a given space between them (the channel page's category chips).
 */
public class FlowDynamicLayout extends FlowLayout {
    /**
     * Right margin in pixels given to each child. It stays 0 until setSpaceWidth is called.
     */
    private int spaceWidth;

    public FlowDynamicLayout(Context context) {
        super(context);
    }

    public FlowDynamicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpaceWidth(int spaceWidth) {
        this.spaceWidth = spaceWidth;
        // The cast holds because addView below always stores MarginLayoutParams.
        for (int i = 0; i < getChildCount(); i++) {
            ((MarginLayoutParams) getChildAt(i).getLayoutParams()).rightMargin = spaceWidth;
        }
        requestLayout();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Params that are not MarginLayoutParams are wrapped so the margin can be set; their width
        // and height carry over.
        MarginLayoutParams lp = params instanceof MarginLayoutParams
                ? (MarginLayoutParams) params : new MarginLayoutParams(params);
        lp.rightMargin = spaceWidth;
        super.addView(child, index, lp);
    }
}
