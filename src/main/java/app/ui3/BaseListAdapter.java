/*
 * Base adapter for list views. The items list backs getCount and getItem, while a separate extras
 * list is kept alongside and does not affect the count. Subclasses must still supply getView.
 */
package app.ui3;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items = new ArrayList<>();            //核心数据项
    protected List<Object> extras = new ArrayList<>();      //额外数据（可传空对象或null）

    public BaseListAdapter(Context context) {
        this.context = context;
        // The list is newly created and already empty, so this clear changes nothing.
        this.items.clear();
    }

    public BaseListAdapter(Context context, List<? extends T> data) {
        this.context = context;
        if (data != null) {
            // Elements are copied into the adapter's own list, so later changes to the caller's
            // list are not seen.
            this.items.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when items are inserted or removed.
        return position;
    }

    public void clearExtras() {
        extras.clear();
    }

    public <O> boolean containsExtra(O o) {
        // Matching uses equals on the stored extras.
        return extras.contains(o);
    }

    /**
     * Unlike replaceItems, this does not notify, so the caller must call notifyDataSetChanged.
     */
    public void addItems(List<? extends T> data) {
        if (data != null) {
            items.addAll(data);
        }
    }

    /**
     * Without isForceNotify the new data is appended to the old items instead of replacing them;
     * either way the list is refreshed.
     */
    public void replaceItems(List<? extends T> data, boolean isForceNotify) {
        if (data != null) {
            if (isForceNotify) {
                items.clear();
            }
            items.addAll(data);
        }
        // Runs even when data is null, in which case the items are unchanged but the list is still
        // refreshed.
        notifyDataSetChanged();
    }

    public <O> void addExtra(O e) {
        extras.add(e);
        // Notifies even though extras never change getCount.
        notifyDataSetChanged();
    }
}
