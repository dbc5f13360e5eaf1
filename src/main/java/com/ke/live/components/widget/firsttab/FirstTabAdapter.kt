/*
 * RecyclerView adapter that turns a nullable list of tab beans into FirstTabItemView rows and
 * marks the row whose position equals selectedIndex as selected. Row clicks are passed to an
 * outside callback as a position. The adapter does not change the selection itself; the callback
 * owner calls updateSelectedIndex, which stores the index and rebinds every row so both the old
 * and new selected rows repaint.
 */
package com.ke.live.components.widget.firsttab

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ke.live.presenter.bean.FirstTabItemBean

class FirstTabAdapter(var dataSet: List<FirstTabItemBean>?, var selectedIndex: Int) : RecyclerView.Adapter<FirstTabAdapter.MyHolder>() {
    class MyHolder(item: FirstTabItemView) : RecyclerView.ViewHolder(item) {
        var view: FirstTabItemView = item
    }

    private var itemClickCallback:((position:Int) -> Unit)? = null

    fun setOnItemClickCallback(itemClickCallback:((position:Int) -> Unit)?) {
        this.itemClickCallback = itemClickCallback
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder is never reached for it.
        return dataSet?.size ?: 0
    }

    /**更改选中Tab的index信息*/
    fun updateSelectedIndex(selectedIndex:Int) {
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
         dataSet?.run {
             if (position >= 0 && position < size) {
                 val data = this[position]
                 holder.view.initView(data.text, data.unselectedPicUrl, data.selectedPicUrl)
                 // The listener is replaced on each bind because holders are recycled, and it
                 // reports the position captured at bind time.
                 holder.view.setOnClickListener(object: View.OnClickListener {
                     override fun onClick(v: View?) {
                         itemClickCallback?.invoke(position)
                     }
                 })
                 // Selection is compared by position, so an out-of-range selectedIndex such as -1
                 // leaves every tab unselected.
                 holder.view.setSelectState(position == selectedIndex)
             }
         }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(FirstTabItemView(parent.context))
    }
}
