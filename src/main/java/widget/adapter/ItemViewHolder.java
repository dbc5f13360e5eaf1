/*
 * Row holder type used by BaseListAdapter; adds nothing to BaseViewHolder.
 */
package widget.adapter;

import android.view.View;

/**
 * RecyclerView列表ViewHolder
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
