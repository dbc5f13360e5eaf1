/*
 * BottomListView passes it to its item adapter. HouseTypeListView's version creates a
 * HouseTypeItemView and fills it through updateView.
 */
package com.ke.live.components.widget.bottomlist.interface_

import android.content.Context
import android.view.View

/** What a bottom list's user gives it: the item view (V) to create and how an item (T) is shown in it. */
interface IBottomView<T, V : View> {
    fun createItemView(context: Context): V

    fun bindData(item: T, view: V)
}
