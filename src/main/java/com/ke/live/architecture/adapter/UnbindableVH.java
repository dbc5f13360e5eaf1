/*
 * Keeps one item and its position per row: bind unbinds any previous item, stores the new item and
 * position, then calls onBind, and unbind calls onUnbind before clearing both. bind and unbind are
 * package-private, so subclasses hook in only through onBind and onUnbind.
 */
package com.ke.live.architecture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a {@link ReactiveAdapter} that is told when it shows an item (onBind) and when it stops
 * showing it (onUnbind: recycled, rebound to another item, or the adapter's owner destroyed).
 */
public abstract class UnbindableVH<T> extends RecyclerView.ViewHolder {
    private T data;
    private int currentPosition = RecyclerView.NO_POSITION;

    /** viewType: the row's layout, which the holder inflates into parent's context. */
    public UnbindableVH(ViewGroup parent, int viewType) {
        // inflate with attachToRoot false gives the row the parent's layout params without adding
        // it to the parent.
        super(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** The position of the item shown now (NO_POSITION while unbound). */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public T getData() {
        return data;
    }

    void bind(T item, int position) {
        unbind();
        data = item;
        currentPosition = position;
        onBind(item);
    }

    void unbind() {
        // Acts only while data is non-null, so a repeated unbind, or one before any bind, never
        // reaches onUnbind.
        if (data != null) {
            onUnbind();
            data = null;
            currentPosition = RecyclerView.NO_POSITION;
        }
    }

    public abstract void onBind(T data);

    public void onUnbind() {
    }
}
