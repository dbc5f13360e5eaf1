/*
 * Adapter positions are the header row, if any, at position 0, followed by the entries of mData.
 * Every position that comes from RecyclerView is shifted by getHeaderLayoutCount before mData is
 * indexed, so listeners always receive data positions. All headers share one vertical
 * LinearLayout, which is shown as a single row only while it has children. Subclasses supply row
 * types through getDefItemViewType, holders through onCreateDefViewHolder and binding through
 * convert; bindToRecyclerView attaches the adapter and a scroll hook.
 */
package com.cydetec.zhidao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of data rows under an optional header (a column of header views): each
 * row is made by onCreateDefViewHolder for its type and filled by convert; a row reports its taps
 * and long taps, and when it comes into or out of sight (exposure).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Row type of the header. getDefItemViewType must never return this value, or a data row would
     * be created and skipped as if it were the header.
     */
    public static final int HEADER_VIEW = 0x00000111;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * onItemExposure fires only when a row appears; onItemVisibleChanged fires on both appearing
     * and leaving.
     */
    public interface OnItemExposureListener {
        void onItemVisibleChanged(int position, Object item, boolean isVisible);

        void onItemExposure(View itemView, int position, Object item);
    }

    /**
     * Never null, because the constructor and setNewData both replace null with an empty list. The
     * caller's list is kept, not copied, so changing it elsewhere must be followed by a notify
     * call.
     */
    protected List<T> mData;
    private LinearLayout mHeaderLayout;
    private RecyclerView mRecyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemExposureListener onItemExposureListener;

    public BaseQuickAdapter(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /**
     * Use this rather than setAdapter alone, or getRecyclerView stays null and onListScrollChanged
     * is never called. Each call adds one more scroll listener.
     */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setAdapter(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                onListScrollChanged();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /** Called as the list scrolls. */
    public void onListScrollChanged() {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnItemExposureListener(OnItemExposureListener listener) {
        onItemExposureListener = listener;
    }

    public void addHeaderView(View header) {
        // The container is made on the first header and kept after all headers are removed, just
        // emptied.
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            // RecyclerView.LayoutParams at full width, because the container itself is a list row.
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // A view can have only one parent, so a header still attached elsewhere is detached first;
        // otherwise addView would throw IllegalStateException.
        if (header.getParent() instanceof ViewGroup) {
            ((ViewGroup) header.getParent()).removeView(header);
        }
        mHeaderLayout.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A full refresh, because the first header inserts a row at position 0 and shifts every
        // data position by one.
        notifyDataSetChanged();
    }

    public void removeHeaderView(View header) {
        // Only a header that sits directly in the container is removed; any other view is ignored
        // and no refresh happens.
        if (mHeaderLayout != null && header != null && header.getParent() == mHeaderLayout) {
            mHeaderLayout.removeView(header);
            notifyDataSetChanged();
        }
    }

    public void removeAllHeaderView() {
        if (mHeaderLayout != null && mHeaderLayout.getChildCount() > 0) {
            mHeaderLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    public int getHeaderLayoutCount() {
        // Either 0 or 1, not the number of header views, because all headers share one row. For
        // example, three headers and five data rows give getItemCount 6.
        return mHeaderLayout == null || mHeaderLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Replaces the rows (a null list empties them). */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    /** The data row at the position (under the header), or null. */
    public T getItem(int position) {
        // position is a data index, the same index the listeners receive, not an adapter position.
        // An index out of range gives null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, position 0 is the header and position 3 reaches getDefItemViewType as
        // data index 2.
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        return getDefItemViewType(position - getHeaderLayoutCount());
    }

    /** The type of the data row at the position (under the header). */
    protected int getDefItemViewType(int position) {
        // One row type by default. A subclass that returns several types must build each of them
        // in onCreateDefViewHolder.
        return 0;
    }

    protected abstract K onCreateDefViewHolder(ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // The unchecked cast holds only when K is BaseViewHolder itself. A subclass with its own
        // holder type must override this, or using the result as that type throws
        // ClassCastException.
        return (K) new BaseViewHolder(view);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        // attachToRoot false lets RecyclerView add the view itself while the parent's LayoutParams
        // still apply.
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            // The one container can back only one holder at a time, so it is detached from any
            // earlier parent before it is wrapped again.
            if (mHeaderLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHeaderLayout.getParent()).removeView(mHeaderLayout);
            }
            return createBaseViewHolder(mHeaderLayout);
        }
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, not stored at creation, because a recycled holder
            // shows other rows. NO_POSITION (-1) gives -1 or -2 after the shift, and a tap on the
            // header row gives -1, so both are ignored.
            int position = holder.getAdapterPosition() - getHeaderLayoutCount();
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition() - getHeaderLayoutCount();
            // Returns false when nothing handles the long tap, so it is not consumed and the
            // normal click can still fire.
            return onItemLongClickListener != null && position >= 0
                    && onItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        // The header row already holds its views, so it is not bound. For data, position 1 with a
        // header binds mData.get(0).
        if (holder.getItemViewType() == HEADER_VIEW) {
            return;
        }
        convert(holder, mData.get(position - getHeaderLayoutCount()));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        // Being attached to or detached from the window stands for coming into and out of sight,
        // so a row that is partly on screen counts as visible.
        reportVisible(holder, true);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull K holder) {
        super.onViewDetachedFromWindow(holder);
        reportVisible(holder, false);
    }

    private void reportVisible(K holder, boolean visible) {
        // Same shift as in the click handlers. The bounds check also skips a holder whose position
        // no longer maps into mData, for example after the data list was replaced.
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (onItemExposureListener == null || holder.getItemViewType() == HEADER_VIEW || position < 0 || position >= mData.size()) {
            return;
        }
        Object item = mData.get(position);
        // On appearing, onItemExposure runs before onItemVisibleChanged(true); on leaving, only
        // onItemVisibleChanged(false) runs.
        if (visible) {
            onItemExposureListener.onItemExposure(holder.itemView, position, item);
        }
        onItemExposureListener.onItemVisibleChanged(position, item, visible);
    }
}
