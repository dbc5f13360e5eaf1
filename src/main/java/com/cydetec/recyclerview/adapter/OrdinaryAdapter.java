/*
 * Keeps the models in one list, which the RecyclerView reads through getItemViewType,
 * onCreateViewHolder and onBindViewHolder. Because the view type is the layout resource id,
 * creating a holder only means inflating that layout. On each bind the model binds first, then
 * every hook runs in the order it was added. The add, remove and change methods edit the list and
 * send the matching fine-grained notification; editing the list from getModels directly sends
 * none.
 */
package com.cydetec.recyclerview.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.recyclerview.hook.ClickHookView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of models: each model names its row layout (which is also its
 * view type) and binds its data into the row's holder. Hooks added with addHook bind a click on a
 * view of the rows whose holder has their class.
 */
public class OrdinaryAdapter extends RecyclerView.Adapter<OrdinaryAdapter.ViewHolderWrapper> {

    /**
     * Uses the raw type so that models with different holder types can share one list.
     */
    protected final List<AbstractModel> models = new ArrayList<>();
    private final List<ClickHookView> hooks = new ArrayList<>();

    /** A row: its layout and how its data is shown. */
    public abstract static class AbstractModel<VH extends ViewHolderWrapper> {

        /**
         * Serves as the view type and is inflated as a layout, so it must be a valid layout
         * resource id.
         */
        public abstract int getLayoutRes();

        public void bindData(VH holder) {
        }
    }

    /** A model whose rows use the plain holder. */
    public abstract static class AbstractModelWrapper extends AbstractModel<ViewHolderWrapper> {
    }

    /** A row under its other names: getLayoutId and bindView. */
    public abstract static class Item extends AbstractModel<ViewHolderWrapper> {

        public abstract int getLayoutId();

        public void bindView(ViewHolder holder) {
        }

        @Override
        public int getLayoutRes() {
            return getLayoutId();
        }

        @Override
        public void bindData(ViewHolderWrapper holder) {
            bindView(holder);
        }
    }

    /** A row's holder; looks its views up once. */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            // A lookup that finds nothing stores null, and get cannot tell that apart from an
            // absent entry, so a missing id is searched again each time.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }

        public View getView(int id) {
            return findView(id);
        }
    }

    public static class ViewHolderWrapper extends ViewHolder {

        public ViewHolderWrapper(@NonNull View itemView) {
            super(itemView);
        }

        public View findViewById(int id) {
            return findView(id);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return models.get(position).getLayoutRes();
    }

    @NonNull
    @Override
    public ViewHolderWrapper onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent so layout params apply, but does not attach the view, since
        // RecyclerView adds it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new ViewHolderWrapper(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull ViewHolderWrapper holder, int position) {
        // Holders are always created as plain ViewHolderWrapper, so a model's VH must be that
        // type. The compiler does not check this call.
        models.get(position).bindData(holder);
        // Hooks run after the model's bind, so a click listener that a hook sets replaces one that
        // bindData set on the same view.
        for (ClickHookView hook : hooks) {
            hook.bind(holder, this);
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * A new hook takes effect from the next bind on; rows that are already bound are not bound
     * again.
     */
    public void addHook(ClickHookView hook) {
        hooks.add(hook);
    }

    public List<AbstractModel> getModels() {
        return models;
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractModel> T getItem(int position) {
        // Positions out of range, including NO_POSITION (-1), return null instead of throwing.
        if (position < 0 || position >= models.size()) {
            return null;
        }
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses
        // the result.
        return (T) models.get(position);
    }

    public void addModel(AbstractModel model) {
        models.add(model);
        // Example: appending to a list of 3 models notifies an insertion at position 3.
        notifyItemInserted(models.size() - 1);
    }

    public void addModel(int index, AbstractModel model) {
        // The index must lie between 0 and the size; otherwise the list throws before any
        // notification is sent.
        models.add(index, model);
        notifyItemInserted(index);
    }

    public void addModels(List<? extends AbstractModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int start = models.size();
        models.addAll(list);
        // Example: with 4 models already present, adding a list of 2 notifies positions 4 and 5 as
        // inserted.
        notifyItemRangeInserted(start, list.size());
    }

    public void remove(AbstractModel model) {
        // indexOf compares with equals, so when several models are equal only the first match is
        // removed.
        int index = models.indexOf(model);
        if (index >= 0) {
            models.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void removeAll() {
        models.clear();
        // Notifies a full data change, so no item animations run.
        notifyDataSetChanged();
    }

    public void notifyModelChanged(AbstractModel model) {
        // Only the first equal model is refreshed, and a model that is not in the list is ignored.
        int index = models.indexOf(model);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }
}
