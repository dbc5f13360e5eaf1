/*
 * Called on every bind of every row. It ignores holders of other classes, asks onBind for the view
 * and sets a new click listener on it each time. The position and model are read when the click
 * happens, not at bind time, so a row that has moved reports its current position.
 */
package com.cydetec.recyclerview.hook;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.recyclerview.adapter.OrdinaryAdapter;

/**
 * A click on one view of the rows whose holder is of the given class: onBind names the view, and a
 * click on it hands the holder, its position and its model to onClick.
 */
public abstract class ClickHookView<VH extends OrdinaryAdapter.ViewHolderWrapper> {

    private final Class<VH> holderClass;

    public ClickHookView(Class<VH> holderClass) {
        this.holderClass = holderClass;
    }

    public abstract View onBind(VH holder);

    public abstract void onClick(View v, VH holder, int position, OrdinaryAdapter.AbstractModel model);

    public void bind(OrdinaryAdapter.ViewHolderWrapper holder, final OrdinaryAdapter adapter) {
        // isInstance also accepts subclasses of holderClass.
        if (!holderClass.isInstance(holder)) {
            return;
        }
        final VH vh = holderClass.cast(holder);
        View view = onBind(vh);
        // A null view from onBind means this row gets no listener.
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = vh.getAdapterPosition();
                OrdinaryAdapter.AbstractModel model = adapter.getItem(position);
                // A click during a removal animation gives NO_POSITION (-1), getItem then returns
                // null, and onClick is not called.
                if (position != RecyclerView.NO_POSITION && model != null) {
                    ClickHookView.this.onClick(v, vh, position, model);
                }
            }
        });
    }
}
