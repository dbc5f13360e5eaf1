/*
 * The two functions are inverses at the same size and scale. One screen turns its translation into
 * percentages, and another screen turns them back into its own translation.
 */
package com.ke.live.components.utils

import android.graphics.PointF

/**
 * Turns a zoomed picture's translation into the picture point at the middle of the view (in parts
 * of the view's width and height) and back, so that two screens of other sizes show the same part.
 */
object FrameControlEventDataHelper {

    /** The picture point at the middle of a view of width x height translated by trans at zoom scale. */
    @JvmStatic
    fun convertTransToImagePivotPercent(width: Int, height: Int, trans: PointF, scale: Float): PointF {
        // A zero or negative scale is taken as 1, so the division never uses a zero zoom.
        val zoom = if (scale <= 0f) 1f else scale
        return PointF((width / 2f - trans.x) / (width * zoom), (height / 2f - trans.y) / (height * zoom))
    }

    /** The translation that puts the picture point (percentX, percentY) at the middle at zoom scale. */
    @JvmStatic
    fun convertImagePivotPercentToTrans(width: Int, height: Int, percentX: Float, percentY: Float, scale: Float): PointF {
        val zoom = if (scale <= 0f) 1f else scale
        return PointF(width / 2f - percentX * width * zoom, height / 2f - percentY * height * zoom)
    }
}
