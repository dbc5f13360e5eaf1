/*
 * Shows a list of filter names as FilterItemView rows and marks the row at selectedIndex as
 * selected. Taps are reported as positions through an optional callback. Callers change the choice
 * with updateSelectedIndex.
 */
package com.ke.live.components.widget.bottomlist.adapter

import androidx.recyclerview.widget.RecyclerView
import com.ke.live.components.widget.bottomlist.view.FilterItemView
import android.view.ViewGroup

class BottomListFilterAdapter(
    var dataSet: List<String>?,
    var selectedIndex: Int
) :
    RecyclerView.Adapter<BottomListFilterAdapter.MyHolder>() {

    class MyHolder(item: FilterItemView) : RecyclerView.ViewHolder(item) {
        var view: FilterItemView

        init {
            view = item
        }
    }

    private var itemClickCallback: ((index: Int) -> Unit)? = null

    fun setOnItemClickCallback(callback: ((index: Int) -> Unit)?) {
        itemClickCallback = callback
    }

    override fun getItemCount(): Int {
        return dataSet?.size ?: 0
    }

    fun updateSelectedIndex(index: Int) {
        this.selectedIndex = index
        // Rebinds every row, so the old row loses its mark and the new one gains it. An index
        // outside the list, such as -1, leaves no row selected.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        // A null list has zero items, and this guard also skips any position outside the list.
        if (dataSet == null || position < 0 || position >= dataSet!!.size) {
            return
        }

        val item = dataSet!!.get(position)
        holder.view.setText(item)
        holder.view.setOnClickListener {
            itemClickCallback?.invoke(position)
        }
        holder.view.setSelected(position == selectedIndex)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(FilterItemView(parent.context))
    }
}
