/*
 * Binds a RecyclerView to the list a ListDelegate holds: the item count and each row's item come
 * from delegate.getList(), and the delegate picks each row's layout and creates its holder. Every
 * holder that gets bound is recorded in a set. Recycling unbinds a holder and drops it from the
 * set. When the lifecycle owner reaches ON_DESTROY, every holder still in the set is unbound and
 * the set is emptied, so rows still on screen get onUnbind too.
 */
package com.ke.live.architecture.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Shows a {@link ListDelegate}'s list: one row a list item, made and bound by the delegate. The view
 * types are the rows' layouts. Rows that are bound when the owner is destroyed are unbound.
 */
public class ReactiveAdapter<T> extends RecyclerView.Adapter<UnbindableVH<T>> {
    private final ListDelegate<T> delegate;
    private final Set<UnbindableVH<T>> bound = new LinkedHashSet<>();

    public ReactiveAdapter(ListDelegate<T> delegate, LifecycleOwner lifecycleOwner) {
        this.delegate = delegate;
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                for (UnbindableVH<T> holder : bound) {
                    holder.unbind();
                }
                bound.clear();
            }
        });
    }

    @Override
    public int getItemCount() {
        return delegate.getList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the layout resource the delegate maps the item's own type to, so item
        // types that share a layout share pooled holders.
        return delegate.getLayoutRes(delegate.getItemViewType(position));
    }

    @NonNull
    @Override
    public UnbindableVH<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return delegate.onCreateVH(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull UnbindableVH<T> holder, int position) {
        holder.bind(delegate.getList().get(position), position);
        bound.add(holder);
    }

    @Override
    public void onViewRecycled(@NonNull UnbindableVH<T> holder) {
        holder.unbind();
        bound.remove(holder);
    }
}
