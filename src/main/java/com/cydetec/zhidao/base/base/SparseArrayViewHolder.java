/*
 * Row view holder that finds child views by id and caches them, then offers chainable setters for
 * text, colors, images, backgrounds, rating, visibility, listeners and tags. Every setter goes
 * through getView, so a recycled row that is bound again reuses the cached lookup instead of
 * searching the view tree.
 */
package com.cydetec.zhidao.base.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;

/**
 * 用 SparseArray 代替 HashMap 来存放动态获取的 view
 */
public class SparseArrayViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id and filled lazily by getView.
     */
    private final SparseArray<View> views;


    public SparseArrayViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<>();
    }

    /**
     * 获取控件
     */
    public <T extends View> T getView(int viewId) {
        // The cast to T is unchecked, so assigning the result to the wrong view type throws
        // ClassCastException in the caller.
        View view = views.get(viewId);
        // A cache miss searches itemView. If findViewById returns null, that null is stored, so
        // the search repeats on the next call and the caller gets null.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        //noinspection unchecked
        return (T) view;
    }

    /**
     * 为 TextView 设置字符串
     */
    public SparseArrayViewHolder setText(int viewId, String value) {
        // Chaining from an ItemViewHolder yields the base SparseArrayViewHolder type, since every
        // setter returns this typed as the base class.
        TextView view = getView(viewId);
        // The text is handed to SensitiveDataMonitor before it is shown.
        SensitiveDataMonitor.monitor(value);
        view.setText(value);
        return this;
    }

    /**
     * 为TextView设置颜色
     */
    public SparseArrayViewHolder setTextColor(int viewId, int textColor) {
        TextView view = getView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * 为 ImageView 设置图片
     */
    public SparseArrayViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 给控件设置背景颜色
     */
    public SparseArrayViewHolder setBackgroundColor(int viewId, int color){
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 给控件设置背景
     */
    public SparseArrayViewHolder setBackgroundResource(int viewId, int resId){
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    /**
     * 设置评价分数
     */
    public SparseArrayViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    /**
     * 设置控件可见性
     *
     */
    public SparseArrayViewHolder setVisible(int viewId, boolean visibility){
        View view = getView(viewId);
        // false uses GONE rather than INVISIBLE, so the hidden view also gives up its layout
        // space.
        view.setVisibility(visibility ? View.VISIBLE : View.GONE);
        return this;
    }

    public SparseArrayViewHolder setOnClickListener(int viewId, View.OnClickListener listener){
        getView(viewId).setOnClickListener(listener);
        return this;
    }

    public SparseArrayViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener){
        getView(viewId).setOnTouchListener(listener);
        return this;
    }

    public SparseArrayViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener){
        getView(viewId).setOnLongClickListener(listener);
        return this;
    }

    /**
     * 为控件设置Tag
     *
     */
    public SparseArrayViewHolder setTag(int viewId, Object tag){
        getView(viewId).setTag(tag);
        return this;
    }

    public SparseArrayViewHolder setPictureUrlWithTag(int viewId, String tagStr){
        return this;
    }




}
