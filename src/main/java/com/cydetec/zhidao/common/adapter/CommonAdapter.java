package com.cydetec.zhidao.common.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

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

    public CommonAdapter(Context context, List<T> datas) {
        this.context = context;
        if (datas != null) {
            this.datas = datas;
        }
    }

    public void setDatas(List<T> list) {
        setDatas(list, false);
    }

    /** Replaces the rows, or appends to them when append is true. */
    public void setDatas(List<T> list, boolean append) {
        if (!append) {
            datas.clear();
        }
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addDatas(List<T> list) {
        setDatas(list, true);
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
        return position;
    }
}
