/*
 * Makes a ListView measure as tall as all its rows, so a surrounding ScrollView does the
 * scrolling; only the height measurement changes, and the constructors pass straight through to
 * ListView.
 */
package com.cydetec.zhidao.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is as tall as all its rows (it does not scroll itself), for a list inside a
 * scrolling page.
 */
public class MeasureHeightListView extends ListView {

    public MeasureHeightListView(Context context) {
        super(context);
    }

    public MeasureHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasureHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A ScrollView offers its child an UNSPECIFIED height, and for that ListView measures just
        // one row. AT_MOST with this huge limit makes it add up every row's height instead. The
        // value stays within the bits a MeasureSpec keeps for size, so the mode bits are
        // untouched.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
