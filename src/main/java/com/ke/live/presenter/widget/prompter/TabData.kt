/*
 * Parcels a named group of SubTabData entries as the name, the entry count, then each entry's own
 * fields written inline, so createFromParcel must read them in exactly that order.
 */
package com.ke.live.presenter.widget.prompter

import android.os.Parcel
import android.os.Parcelable

class TabData(
    val subTabName: String,
    val subTabData: List<SubTabData>
    ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(subTabName)
            // The count tells the reader how many entries follow; for example, two entries are
            // written as a string, the number 2, then four strings.
            writeInt(subTabData.size)
            subTabData.forEach {
                it.writeToParcel(this, 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<TabData> {
        override fun createFromParcel(parcel: Parcel): TabData {
            // 读取 subTabName
            val name = parcel.readString()!!
            // 读取 subTabData 列表的大小
            val size = parcel.readInt()
            val data = MutableList(size) {
                SubTabData.createFromParcel(parcel)
            }
            return TabData(name, data)
        }

        override fun newArray(size: Int): Array<TabData?> {
            return arrayOfNulls(size)
        }
    }
}
