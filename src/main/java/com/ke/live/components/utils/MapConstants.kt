/*
 * Passes a marker's image type through unchanged as its marker type.
 */
package com.ke.live.components.utils

/**
 * Constants of the live guide's map markers. A marker's image type is its marker type: 1 a
 * highlighted marker, 2 a reachable one, 4 one anchored at its bottom edge, others plain.
 */
object MapConstants {
    fun getMarkerType(markImageType: Int): Int = markImageType
}
