/*
 * Base RecyclerView adapter that keeps its own list of rows, inflates each row from the layout a
 * subclass gives per view type, and passes row taps to an optional listener. setItems clears the
 * list and refills it through addItems, which calls notifyDataSetChanged even when nothing was
 * added.
 */
package widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表RecyclerView适配器基类
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    protected Context context;
    /**
     * Never null: it is created here and only cleared or appended to, so a null list yields zero
     * rows.
     */
    protected List<T> items = new ArrayList<>();

    protected OnItemClickListener itemClickListener;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        setItems(items);
    }

    public void addItems(List<T> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * The live list is returned; changes made through it are not announced to the RecyclerView.
     */
    public List<T> getItems() {
        return items;
    }

    protected abstract int getItemLayoutId(ViewGroup viewGroup, int viewType);

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(getItemLayoutId(viewGroup, viewType), viewGroup, false);
        ItemViewHolder itemViewHolder = new ItemViewHolder(view);
        // Only holders created after setOnItemClickListener get a tap handler.
        if (itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A holder not currently laid out reports NO_POSITION, and such taps are
                    // dropped.
                    int position = itemViewHolder.getLayoutPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    itemClickListener.onItemClick(v, position);
                }
            });
        }
        return itemViewHolder;
    }

    public void setItems(List<T> items) {
        this.items.clear();
        addItems(items);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }
}
