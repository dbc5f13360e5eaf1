/*
 * Tints a drawable in place with one fixed opaque colour.
 */
package com.ke.live.components.utils

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Tints the guide's drawables in its main colour (the selected marker of the surround map).
 */
object DrawableTintColorUtil {

    private const val MAIN_COLOR = 0xFF3072F6.toInt()

    fun setDrawableTintMainColor(drawable: Drawable) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        DrawableCompat.setTint(DrawableCompat.wrap(drawable.mutate()), MAIN_COLOR)
    }
}
