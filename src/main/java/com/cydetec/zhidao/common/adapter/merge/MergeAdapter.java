/*
 * Presents a sequence of pieces as one flat list by mapping each position to a piece and a
 * position inside it. The mapping walks the pieces in order and subtracts each piece's current row
 * count until the position falls inside one. The item, view type, enabled flag and view then come
 * from that piece. A single view gives one row and is handed out as is. An adapter gives all its
 * rows, with its own view types shifted past those of the adapters before it. One shared observer
 * passes every registered adapter's change or invalidation on to this adapter's observers.
 */
package com.cydetec.zhidao.common.adapter.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list adapter made of pieces in the order they are added: single views (one row each) and
 * adapters (their rows). A piece can be switched off (setActive) and then takes no rows; a change
 * of a piece adapter's data is a change of this one.
 */
public class MergeAdapter extends BaseAdapter {

    /**
     * The add methods set exactly one of view or adapter, and count() and the lookups branch on
     * which one is set.
     */
    private static class Piece {
        final View view;
        final ListAdapter adapter;
        boolean active = true;

        Piece(View view, ListAdapter adapter) {
            this.view = view;
            this.adapter = adapter;
        }

        int count() {
            if (!active) {
                return 0;
            }
            // An inactive piece or an adapter with no rows takes no positions, so the pieces after
            // it move up without being removed from the list.
            return adapter != null ? adapter.getCount() : 1;
        }
    }

    private final List<Piece> pieces = new ArrayList<>();

    /**
     * A single observer instance is registered with every adapter, so a change in any of them
     * rebuilds the whole merged list.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addView(View view) {
        pieces.add(new Piece(view, null));
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(new Piece(null, adapter));
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    /** A single view whose content shows the adapter's data (a grid inside a row). */
    public void addViewForGridView(View view, ListAdapter adapter) {
        addView(view);
        // The adapter gets no rows of its own here; registering it only makes its data changes
        // reach the list, so the row that holds the grid is redrawn.
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    public void setActive(View view, boolean active) {
        setActive(view, active, true);
    }

    /** Switches the view's row on or off; the list is told at once only when notify is set. */
    public void setActive(View view, boolean active, boolean notify) {
        // Every piece holding this same view object is switched, which matters if one view was
        // added more than once.
        for (Piece piece : pieces) {
            if (piece.view == view) {
                piece.active = active;
            }
        }
        // Passing false lets a caller switch several pieces and then notify once.
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setActive(ListAdapter adapter, boolean active) {
        for (Piece piece : pieces) {
            if (piece.adapter == adapter) {
                piece.active = active;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Piece piece : pieces) {
            count += piece.count();
        }
        return count;
    }

    /** The piece that holds the position, and the position within it (in offset[0]). */
    private Piece pieceAt(int position, int[] offset) {
        // Example: pieces [view, adapter with 3 rows, view] and position 2. The first piece counts
        // 1, so 2 is not inside it and becomes 1. The adapter counts 3, so it is returned with
        // offset 1. A position past the total returns null.
        for (Piece piece : pieces) {
            int count = piece.count();
            if (position < count) {
                offset[0] = position;
                return piece;
            }
            position -= count;
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        int[] offset = new int[1];
        Piece piece = pieceAt(position, offset);
        if (piece == null) {
            return null;
        }
        return piece.adapter != null ? piece.adapter.getItem(offset[0]) : piece.view;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id does not follow an item when rows are added or
        // removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Counting starts at 1 so the result is at least 1 even with no adapters. Inactive
        // adapters are counted too, which keeps the type ranges from shifting when a piece is
        // switched off.
        int count = 1;
        for (Piece piece : pieces) {
            if (piece.adapter != null) {
                count += piece.adapter.getViewTypeCount();
            }
        }
        return count;
    }

    /** A single view is never recycled; an adapter's rows keep its own types, after those of the adapters before it. */
    @Override
    public int getItemViewType(int position) {
        int[] offset = new int[1];
        Piece target = pieceAt(position, offset);
        if (target == null || target.adapter == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        // Example: adapter A with 2 types, then a view, then adapter B with 3 types. B's type 1
        // becomes 2 + 1 = 3, because the view adds nothing to base.
        int base = 0;
        for (Piece piece : pieces) {
            if (piece == target) {
                int type = piece.adapter.getItemViewType(offset[0]);
                // A negative inner type stays ignored instead of being shifted into another
                // adapter's range.
                return type < 0 ? IGNORE_ITEM_VIEW_TYPE : base + type;
            }
            if (piece.adapter != null) {
                base += piece.adapter.getViewTypeCount();
            }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Single-view rows are never enabled (see isEnabled), so the list has to ask position by
        // position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] offset = new int[1];
        Piece piece = pieceAt(position, offset);
        return piece != null && piece.adapter != null && piece.adapter.isEnabled(offset[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] offset = new int[1];
        Piece piece = pieceAt(position, offset);
        if (piece == null) {
            // A position with no piece gets an empty view instead of null.
            return new View(parent.getContext());
        }
        if (piece.adapter != null) {
            // convertView can be handed on because equal merged types always map back to the same
            // adapter and the same inner type.
            return piece.adapter.getView(offset[0], convertView, parent);
        }
        // A view that still stands in the layout it was inflated with is taken out of it first.
        if (piece.view.getParent() instanceof ViewGroup && piece.view.getParent() != parent) {
            ((ViewGroup) piece.view.getParent()).removeView(piece.view);
        }
        // Single views have the ignored type, so the list neither recycles them nor passes them in
        // as convertView.
        return piece.view;
    }
}
