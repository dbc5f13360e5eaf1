/*
 * Parcels a list of DataList entries by writing the count, then each DataList in order. The
 * creator reads the count and rebuilds that many entries through DataList.CREATOR, so writing and
 * reading must keep the same order.
 */
package com.ke.live.presenter.widget.prompter

import android.os.Parcel
import android.os.Parcelable

class PrompterTabResult(val dataList: List<DataList>): Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(dataList.size)
        dataList.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PrompterTabResult> {
        override fun createFromParcel(parcel: Parcel): PrompterTabResult {
            val dataListList = mutableListOf<DataList>().apply {
                val count = parcel.readInt()
                repeat(count) {
                    this.add(DataList.CREATOR.createFromParcel(parcel))
                }
            }
            return PrompterTabResult(dataListList)
        }

        override fun newArray(size: Int): Array<PrompterTabResult?> {
            return arrayOfNulls(size)
        }
    }
}
