/*
 * Gson-mapped store record from the response JSON that acts as a map marker through IMarkerInfo,
 * exposing its code, numeric type and position.
 */
package com.ke.live.presenter.bean.resp

import com.google.gson.annotations.SerializedName
import com.ke.live.presenter.bean.Coordinate

data class StoreInfo(
    @SerializedName("code") val id: String,
    @SerializedName("type") val imageType: Int,
    @SerializedName("longitude") val longitude: Double,
    @SerializedName("latitude") val latitude: Double,
    @SerializedName("title") val name: String?,
    @SerializedName("addr") val addr: String?,
) : IMarkerInfo {

    /**
     * The marker id is the value read from the JSON "code" key.
     */
    override val markId: String
        get() = id

    override val markImageType: Int
        get() = imageType

    override fun setShowBorder(bool: Boolean) {
        
    }

    override fun getCoordinate(): Coordinate {
        // Latitude is passed first and longitude second, the reverse of the order the fields are
        // declared in.
        return Coordinate(latitude, longitude)
    }
}
