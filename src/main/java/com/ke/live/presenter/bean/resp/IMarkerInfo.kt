/*
 * Implementations give the map a marker's id, image kind and Coordinate, and accept border on/off
 * requests.
 */
package com.ke.live.presenter.bean.resp

import com.ke.live.presenter.bean.Coordinate

/**
 * What a marker on the live guide's map shows: its id, the kind of image it draws, and where.
 */
interface IMarkerInfo {
    val markId: String
    val markImageType: Int

    fun setShowBorder(bool: Boolean)

    fun getCoordinate(): Coordinate
}
