/*
 * Base for one kind of row: subclasses give a layout and bind items of T, and override only the
 * no-op hooks they need. The view type is worked out once from T through reflection and
 * ViewTypeManager, then cached in viewType. Integer.MIN_VALUE there means not yet computed.
 */
package com.cydetec.zhidao.adapter;

import android.view.View;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The rows of one data type in a BaseMultiViewTypeAdapter: the type is the subclass's type
 * argument (T); the adapter makes the row from layoutId and fills it with bindData, and tells this
 * of taps, exposure, scrolling and changes.
 */
public abstract class TypeAdapter<T> {

    private int viewType = Integer.MIN_VALUE;

    /** The row layout. */
    public abstract int layoutId();

    public abstract void bindData(BaseMultiViewTypeAdapter adapter, BaseViewHolder helper, T item);

    /** The view type of T (the same as the adapter gives an item of type T). */
    public int getViewType() {
        if (viewType == Integer.MIN_VALUE) {
            viewType = ViewTypeManager.getViewTypeOfClass(dataType());
        }
        return viewType;
    }

    private Type dataType() {
        Class<?> clz = getClass();
        // Walks up to the class that extends TypeAdapter directly, so a subclass of a subclass
        // still finds T. For example, with A extends TypeAdapter<Foo> and B extends A, B's walk
        // stops at A and yields Foo. A raw subclass with no type argument reaches the throw.
        while (clz != null && clz.getSuperclass() != TypeAdapter.class) {
            clz = clz.getSuperclass();
        }
        Type superType = clz == null ? null : clz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        throw new RuntimeException(getClass() + " must name its data type");
    }

    public void exposure(T item) {
    }

    public void onVisibleChanged(boolean isVisible, int position, T item) {
    }

    public void onItemClick(View view, int position, T item) {
    }

    public boolean onItemLongClick(View view, int position, T item) {
        return false;
    }

    public void onScroll() {
    }

    public void onChanged(String type, Object data) {
    }
}
