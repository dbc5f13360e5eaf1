package com.ke.live.presenter.bean

/**
 * One house type of the live guide's house-type preview: its picture, sale state (0 on sale, 2 sold
 * out, else as saleStatusText says), introduction, price and the frame (and VR) it shows.
 */
data class HouseTypePreviewItemBean(
    val frameId: Long = 0L,
    val imageUrl: String? = null,
    val saleState: Int = -1,
    val saleStatusText: String? = null,
    val introduction: String? = null,
    val fullPrice: String? = null,
    val hasVr: Int = 0,
    val vrUrl: String? = null
)
