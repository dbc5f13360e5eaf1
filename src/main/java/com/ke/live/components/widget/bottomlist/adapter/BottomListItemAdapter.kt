/*
 * Generic RecyclerView adapter that hands row creation and binding to an IBottomView, so the
 * caller picks the row view type V and how each item of type T fills it. Taps are forwarded as
 * positions through an optional callback. setViewInterface must be called before rows are laid
 * out.
 */
package com.ke.live.components.widget.bottomlist.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ke.live.components.widget.bottomlist.interface_.IBottomView

class BottomListItemAdapter<T, V : View>(
    var dataSet: List<T>?
) : RecyclerView.Adapter<BottomListItemAdapter.MyHolder<V>>() {

    class MyHolder<V : View>(item: V) : RecyclerView.ViewHolder(item) {
        var view: V

        init {
            view = item
        }
    }

    private var mInterface: IBottomView<T, V>? = null

    fun setViewInterface(mInterface: IBottomView<T, V>?) {
        this.mInterface = mInterface
    }

    private var itemClickCallback: ((index: Int) -> Unit)? = null

    fun setOnItemClickCallback(callback: ((index: Int) -> Unit)?) {
        itemClickCallback = callback
    }

    override fun getItemCount(): Int {
        return dataSet?.size ?: 0
    }

    override fun onBindViewHolder(holder: MyHolder<V>, position: Int) {
        // This check runs before the range check, so a missing interface fails even for positions
        // that would be skipped.
        if (mInterface == null) {
            throw IllegalStateException("Not implement IBottomView.bindData() func.")
        }

        if (dataSet == null || position < 0 || position >= dataSet!!.size) {
            return
        }

        val item = dataSet!!.get(position)
        mInterface!!.bindData(item, holder.view)
        holder.view.setOnClickListener {
            itemClickCallback?.invoke(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder<V> {
        // The !! throws if no interface was set, and the view that createItemView returns becomes
        // the holder's root.
        return MyHolder<V>(mInterface!!.createItemView(parent.context))
    }
}
