/*
 * Writes a named tab and its TabData list into a Parcel and rebuilds it. The name goes first, then
 * the element count, then each TabData in order. The creator reads them back in that same order.
 */
package com.ke.live.presenter.widget.prompter

import android.os.Parcel
import android.os.Parcelable

class DataList(val tabName: String, val tabData: List<TabData>): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tabName)
        // The count tells createFromParcel how many TabData records to read; a count of 0 rebuilds
        // an empty list.
        parcel.writeInt(tabData.size)
        tabData.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DataList> {
        override fun createFromParcel(parcel: Parcel): DataList {
            val tabName = parcel.readString()!!
            val tabDataList = mutableListOf<TabData>().apply {
                val count = parcel.readInt()
                repeat(count) {
                    this.add(TabData.CREATOR.createFromParcel(parcel))
                }
            }
            return DataList(tabName, tabDataList)
        }

        override fun newArray(size: Int): Array<DataList?> {
            return arrayOfNulls(size)
        }

    }
}
