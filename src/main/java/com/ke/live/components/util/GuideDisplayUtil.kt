/*
 * Reads the current screen width in pixels from the given context's display metrics.
 */
package com.ke.live.components.util

import android.content.Context

/** The screen's measures for the guide's tab bars. */
object GuideDisplayUtil {
    @JvmStatic
    fun getDisplayWidthInPx(context: Context): Int = context.resources.displayMetrics.widthPixels
}
