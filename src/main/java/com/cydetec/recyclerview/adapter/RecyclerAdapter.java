/*
 * Extends the model adapter with a registry of click binders. Each bind runs the model's bindData
 * and the hooks first, then the registry's binders on the same holder. The methods with item names
 * forward one to one to the model methods.
 */
package com.cydetec.recyclerview.adapter;

import androidx.annotation.NonNull;

import recycler.click.BinderRegistry;
import recycler.click.ClickViewBinder;

/**
 * The adapter under its item names (addItem, removeItem, updateItem, clear), with click binders
 * registered through {@link BinderRegistry}.
 */
public class RecyclerAdapter extends DefaultAdapter {

    /**
     * Given this adapter when it is created, and kept for the adapter's whole life.
     */
    private final BinderRegistry<ViewHolder> binders = new BinderRegistry<>(this);

    @SuppressWarnings("unchecked")
    public void registerClickBinder(ClickViewBinder<? extends ViewHolder> binder) {
        binders.addBinder((ClickViewBinder<ViewHolder>) binder);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderWrapper holder, int position) {
        // super runs first, so the binders act after the model's data and the hooks are in place.
        super.onBindViewHolder(holder, position);
        binders.bindHolder(holder);
    }

    public void addItem(AbstractModel item) {
        addModel(item);
    }

    public void removeItem(AbstractModel item) {
        remove(item);
    }

    public void updateItem(AbstractModel item) {
        notifyModelChanged(item);
    }

    public void clear() {
        removeAll();
    }
}
