/*
 * Measures with an AT_MOST height bound as large as a MeasureSpec can hold, so GridView sizes
 * itself to all its rows. The scrolling page around the grid then scrolls them.
 */
package com.cydetec.zhidao.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid that is as tall as all its rows (it does not scroll itself), for a grid inside a
 * scrolling page.
 */
public class MeasureHeightGridView extends GridView {

    public MeasureHeightGridView(Context context) {
        super(context);
    }

    public MeasureHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size clear of the two mode bits. The incoming heightMeasureSpec is
        // discarded, so even a bounded parent gets the full height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
