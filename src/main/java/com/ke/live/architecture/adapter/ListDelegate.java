/*
 * Abstract base that owns the row list and gives, for each view type, a layout and a view holder.
 * Subclasses implement both abstract methods and override getItemViewType when rows differ.
 */
package com.ke.live.architecture.adapter;

import android.view.ViewGroup;

import com.ke.live.architecture.data.ObservableList;

/**
 * The rows of a {@link ReactiveAdapter}: the list they show, the layout of a row of each view type and
 * the view holder that binds it.
 */
public abstract class ListDelegate<T> {
    private final ObservableList<T> list;

    public ListDelegate(ObservableList<T> list) {
        this.list = list;
    }

    public ObservableList<T> getList() {
        return list;
    }

    /** The view type of the row at position (one kind of row unless a delegate says otherwise). */
    public int getItemViewType(int position) {
        // Returning 0 for every position makes all rows share one layout.
        return 0;
    }

    /**
     * Receives the value that getItemViewType returned for a row.
     */
    public abstract int getLayoutRes(int viewType);

    /** viewType: the layout of the row (ReactiveAdapter's view types are its delegate's layouts). */
    public abstract UnbindableVH<T> onCreateVH(ViewGroup parent, int viewType);
}
