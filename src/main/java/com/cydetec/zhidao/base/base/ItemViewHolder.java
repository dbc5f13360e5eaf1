/*
 * Concrete view holder type used by BaseAdapter, adding nothing to SparseArrayViewHolder.
 */
package com.cydetec.zhidao.base.base;

import android.view.View;

public class ItemViewHolder extends SparseArrayViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
