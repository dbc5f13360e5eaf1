/*
 * Shows a filterable list that the caller sets up once through initView. The full data set is
 * kept, and selectType rebuilds the shown subset with typeFilter and pushes it into the item
 * adapter. User picks go out through onStateChange and onItemClick. setHouseTypeState applies a
 * state from elsewhere without calling either hook, so mirroring another user does not echo back.
 */
package com.ke.live.components.widget.bottomlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ke.live.components.R
import com.ke.live.components.widget.bottomlist.adapter.BottomListFilterAdapter
import com.ke.live.components.widget.bottomlist.adapter.BottomListItemAdapter
import com.ke.live.components.widget.bottomlist.interface_.IBottomView

/**
 * A list that opens from the bottom: a title, a row of filter types (shown when there is more than
 * one) and the items of the type chosen, each made and filled by the user's IBottomView.
 */
class BottomListView<T, V : View> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var allItems: List<T> = emptyList()
    /**
     * The subset of allItems that passes typeFilter for typeIndex. Item click indices refer to
     * this list, not to allItems.
     */
    private var shownItems: List<T> = emptyList()
    private var typeIndex = 0
    private var filterAdapter: BottomListFilterAdapter? = null
    private var itemAdapter: BottomListItemAdapter<T, V>? = null

    /** Whether an item is shown under a filter type (null: every item under every type). */
    var typeFilter: ((typeIndex: Int, item: T) -> Boolean)? = null
    /** An item was picked. */
    var onItemClick: ((item: T) -> Unit)? = null
    /** The user moved the list: the filter type and the item shown. */
    var onStateChange: ((typeIndex: Int, index: Int) -> Unit)? = null
    /** The close button was pressed. */
    var onClose: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_bottom_list, this)
        findViewById<RecyclerView>(R.id.rv_bottom_list_filter).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_bottom_list_content).layoutManager = LinearLayoutManager(context)
        // onClose is read at click time, so it can be set after construction.
        findViewById<View>(R.id.tv_bottom_list_close).setOnClickListener { onClose?.invoke() }
    }

    fun initView(title: String?, dataSet: List<T>?, typeList: List<String>?, selectedIndex: Int, mInterface: IBottomView<T, V>) {
        findViewById<TextView>(R.id.tv_bottom_list_title).text = title
        allItems = dataSet ?: emptyList()
        val filterList = findViewById<RecyclerView>(R.id.rv_bottom_list_filter)
        // The filter row is hidden when there are zero or one types, since there is nothing to
        // choose between.
        filterList.visibility = if ((typeList?.size ?: 0) > 1) View.VISIBLE else View.GONE
        filterAdapter = BottomListFilterAdapter(typeList, selectedIndex).also {
            it.setOnItemClickCallback { index ->
                selectType(index)
                // A new filter reports item 0, because the freshly filtered list starts at its
                // first item.
                onStateChange?.invoke(index, 0)
            }
            filterList.adapter = it
        }
        itemAdapter = BottomListItemAdapter<T, V>(shownItems).also {
            it.setViewInterface(mInterface)
            // getOrNull ignores an index that no longer exists in shownItems. The state is
            // reported before the pick, so listeners see the position before the item.
            it.setOnItemClickCallback { index ->
                shownItems.getOrNull(index)?.let { item ->
                    onStateChange?.invoke(typeIndex, index)
                    onItemClick?.invoke(item)
                }
            }
            findViewById<RecyclerView>(R.id.rv_bottom_list_content).adapter = it
        }
        // Runs after both adapters exist, so the first filtering reaches the filter highlight and
        // the rows. selectType takes the index as given.
        selectType(selectedIndex)
    }

    private fun selectType(index: Int) {
        typeIndex = index
        // Without typeFilter every item is shown under every type.
        shownItems = allItems.filter { typeFilter?.invoke(index, it) ?: true }
        filterAdapter?.updateSelectedIndex(index)
        itemAdapter?.dataSet = shownItems
        itemAdapter?.notifyDataSetChanged()
    }

    /** Shows the filter type tabIndex and its item index, as another user's list shows them. */
    fun setHouseTypeState(tabIndex: Int, index: Int, smooth: Boolean) {
        // Re-filtering only when the type differs leaves the current rows and scroll alone for an
        // item-only change.
        if (tabIndex != typeIndex) {
            selectType(tabIndex)
        }
        val content = findViewById<RecyclerView>(R.id.rv_bottom_list_content)
        // An out-of-range index scrolls nowhere, though a type change above has already happened.
        if (index in shownItems.indices) {
            if (smooth) content.smoothScrollToPosition(index) else content.scrollToPosition(index)
        }
    }
}
