/*
 * Keeps the rows in one list that setDatas, addDatas and clear change, each ending in
 * notifyDataSetChanged so the ListView redraws; getCount, getItem and getItemId read it by
 * position. Beside the rows it keeps a set of read ids that survives row changes and is emptied
 * only by clearReaded.
 */
package com.cydetec.zhidao.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of the app's ListView adapters: holds the context and the rows; subclasses bind rows in
 * getView with {@link ViewHolder}.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> datas = new ArrayList<>();

    public CommonAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list passed in becomes the adapter's own rows, not a copy, so later setDatas and clear
     * change the caller's list too; null keeps the empty list.
     */
    public CommonAdapter(Context context, List<T> datas) {
        this.context = context;
        if (datas != null) {
            this.datas = datas;
        }
    }

    public void setDatas(List<T> list) {
        setDatas(list, true);
    }

    /** Replaces the rows when refresh is true (a first page), else appends to them. */
    public void setDatas(List<T> list, boolean refresh) {
        // A null list with refresh true empties the rows; with refresh false it changes nothing
        // but still notifies.
        if (refresh) {
            datas.clear();
        }
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<T> list) {
        setDatas(list, false);
    }

    public List<T> getDatas() {
        return datas;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it follows the row and not the item in it.
        return position;
    }

    /** Ids of the rows opened since the list was last loaded (their titles are drawn as read). */
    private final Set<Long> readIds = new HashSet<>();

    public boolean isReaded(long id) {
        return readIds.contains(id);
    }

    public void setReaded(long id) {
        readIds.add(id);
        notifyDataSetChanged();
    }

    public void clearReaded() {
        readIds.clear();
        notifyDataSetChanged();
    }
}
