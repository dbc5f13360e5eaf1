/*
 * Sets each RecyclerView item's offsets to zero on all four sides, so this decoration adds no
 * spacing between or around items.
 */
package com.cydetec.zhidao.book.ui.reader.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NoDividerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
    }
}
