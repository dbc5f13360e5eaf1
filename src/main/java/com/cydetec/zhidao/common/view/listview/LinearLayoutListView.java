/*
 * Shows every row of a BaseAdapter as a child of a vertical LinearLayout. setAdapter moves one
 * DataSetObserver from the old adapter to the new one, so the adapter's change notices and the
 * setters all lead to refreshChildren. refreshChildren rebuilds the rows in place, offering old
 * rows back to the adapter. When an item listener is set, it replaces each row's own click
 * listener.
 */
package com.cydetec.zhidao.common.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list that lays out every row of its adapter at once, for short lists inside scrolling
 * pages. The rows are rebuilt when the adapter's data changes.
 */
public class LinearLayoutListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, Object item, int position);
    }

    private BaseAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Both callbacks rebuild the rows, so the adapter's notifyDataSetChanged or
     * notifyDataSetInvalidated reaches this view while the observer is registered.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshChildren();
        }

        @Override
        public void onInvalidated() {
            refreshChildren();
        }
    };

    public LinearLayoutListView(Context context) {
        this(context, null);
    }

    public LinearLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Unregistering from the old adapter first stops its later changes from rebuilding this view;
     * a null adapter clears all rows.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        refreshChildren();
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        refreshChildren();
    }

    /**
     * Going through the adapter lets its other observers hear the change too; the observer then
     * calls refreshChildren.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            refreshChildren();
        }
    }

    public void refresh() {
        refreshChildren();
    }

    /** Rebuilds the rows, handing each old row back to the adapter for reuse. */
    public void refreshChildren() {
        if (mAdapter == null) {
            removeAllViews();
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child now at index i is offered for reuse; e.g. with 3 children and a count of
            // 5, rows 3 and 4 get null and are added.
            View old = i < getChildCount() ? getChildAt(i) : null;
            View row = mAdapter.getView(i, old, this);
            // A new view takes the old one's index, so the later children keep their positions.
            if (row != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(row, i);
            }
            if (mOnItemClickListener == null) {
                // the row keeps the click listener that its adapter set
                continue;
            }
            // Each row captures its own position; the click handler checks it against the current
            // count because the adapter may have shrunk since.
            final int position = i;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null && mAdapter != null && position < mAdapter.getCount()) {
                        mOnItemClickListener.onItemClick(v, mAdapter.getItem(position), position);
                    }
                }
            });
        }
        // Surplus children go from the end; e.g. count 2 with 4 children removes index 3, then
        // index 2.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
    }
}
