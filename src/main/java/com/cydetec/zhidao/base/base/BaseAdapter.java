/*
 * Base RecyclerView adapter that keeps its own list of items, inflates each row from a layout id
 * chosen by the subclass, and can report row clicks to one listener. Every data method replaces or
 * extends that list and then redraws all rows. Subclasses supply getLayoutId and onBindViewHolder,
 * usually filling rows through ItemViewHolder's setters.
 */
package com.cydetec.zhidao.base.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> type of the data in the adapter
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    protected Context mContext;
    /**
     * Created once in the constructor and only filled through addAll, so the list a caller passes
     * in is never held itself.
     */
    protected List<T> mData;
    protected OnItemClickListener onItemClickListener;

    /**
     * 构造方法
     *
     * @param data 原数据
     */
    public BaseAdapter(Context context, List<T> data) {
        mData = new ArrayList<>();
        mContext = context;
        replaceDataAndNotify(data);
    }

    /**
     * 重置原数据（会先清空当前数据）
     */
    public void replaceDataAndNotify(List<T> data) {
        mData.clear();
        // A null argument therefore empties the adapter and still notifies.
        appendDataAndNotify(data);
    }

    /**
     * 加载更多数据
     */
    public void appendDataAndNotify(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取原数据
     *
     * @return 原数据
     */
    public List<T> getData() {
        // This is the live internal list, so changes made through it need a notify call from the
        // caller.
        return this.mData;
    }

    /**
     * 创建view holder
     *
     * @return viewHolder
     */

    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(getLayoutId(parent, viewType), parent, false);

        final ItemViewHolder viewHolder = new ItemViewHolder(view);


        // The listener is checked when a holder is created, so it must be set before rows are
        // first built; holders made earlier get no click handler.
        if (onItemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int layoutPosition = viewHolder.getLayoutPosition();
                    // -1 is RecyclerView.NO_POSITION, and such clicks are dropped rather than
                    // passed on as an index.
                    if (layoutPosition == -1) return;
                    onItemClickListener.onItemClick(v, layoutPosition);

                }
            });
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * 获取item布局
     *
     * @return 布局id
     */
    protected abstract int getLayoutId(ViewGroup parent, int viewType);


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
