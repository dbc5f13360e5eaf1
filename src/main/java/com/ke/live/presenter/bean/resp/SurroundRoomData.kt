/*
 * Gson-bound response for nearby listings: named, typed groups of entries under host, plus the
 * community's name and coordinates in resblock.
 */
package com.ke.live.presenter.bean.resp

import com.google.gson.annotations.SerializedName
import com.ke.live.presenter.bean.HighLightString

/**
 * 周边房源的返回值
 */
data class SurroundRoomData(
    val host: List<Detail>?,
    var resblock: CommunityLocation?
) {
    /**
     * Each group carries its own name, type and list of entries, and any of them may be null.
     */
    data class Detail(
        val list: List<Info>?,
        val name: String?,
        val type: String?
    )

    data class Info(
        val title: String?,
        val content: HighLightString?,
        val fbExpoId: String?
    )

    /**
     * Unlike name, the coordinates are non-nullable Doubles, read from pointLat and pointLng.
     */
    data class CommunityLocation(
        @SerializedName("name") val name: String?,
        @SerializedName("pointLat") val pointLat: Double,
        @SerializedName("pointLng") val pointLng: Double
    )
}
