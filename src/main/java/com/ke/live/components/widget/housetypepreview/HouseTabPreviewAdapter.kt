/*
 * RecyclerView adapter for house type preview rows. It binds each bean whole into a
 * HouseTypePreviewItem and highlights the row whose position equals selectedIndex. Clicks are
 * forwarded by position to a callback set from outside. Calling updateSelectedIndex stores the new
 * index and rebinds all rows, which clears the old highlight and draws the new one.
 */
package com.ke.live.components.widget.housetypepreview

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ke.live.presenter.bean.HouseTypePreviewItemBean

class HouseTabPreviewAdapter(var dataSet: List<HouseTypePreviewItemBean>?, var selectedIndex: Int) : RecyclerView.Adapter<HouseTabPreviewAdapter.MyHolder>() {
    private var itemClickCallback:((position:Int) -> Unit)? = null

    fun setOnItemClickCallback(itemClickCallback:((position:Int) -> Unit)?) {
        this.itemClickCallback = itemClickCallback
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return dataSet?.size ?: 0
    }

    /**更改选中Tab的index信息*/
    fun updateSelectedIndex(selectedIndex:Int) {
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
         dataSet?.run {
             // Positions outside the list are skipped, leaving the holder's previous content in
             // place.
             if (position >= 0 && position < size) {
                 holder.view.updateView(this[position])
                 holder.view.setOnClickListener(object: View.OnClickListener {
                     override fun onClick(v: View?) {
                         itemClickCallback?.invoke(position)
                     }
                 })
                 // This must come after updateView, because updateView sets the background from
                 // the view's own selected flag, and this call replaces that with the adapter's
                 // choice.
                 holder.view.setSelectState(position == selectedIndex)
             }
         }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        return MyHolder(HouseTypePreviewItem(parent.context))
    }

    class MyHolder(item: HouseTypePreviewItem) : RecyclerView.ViewHolder(item) {
        var view: HouseTypePreviewItem = item
    }
}
