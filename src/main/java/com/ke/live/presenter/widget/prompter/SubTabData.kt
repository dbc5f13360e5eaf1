/*
 * Holds a title and its text so they can travel through a Parcel: writeToParcel writes title then
 * content, and CREATOR reads them back in that same order.
 */
package com.ke.live.presenter.widget.prompter

import android.os.Parcel
import android.os.Parcelable

class SubTabData (
    val title: String,
    val content: String): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(title)
            writeString(content)
        }
    }

    companion object CREATOR : Parcelable.Creator<SubTabData> {
        override fun createFromParcel(parcel: Parcel): SubTabData {
            // Fails with a NullPointerException if either string read back is null.
            return SubTabData(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SubTabData?> {
            return arrayOfNulls(size)
        }
    }
}
