/*
 * Computes a top inset from the host screen's window flags and the platform's status bar
 * dimension.
 */
package com.ke.live.basemodule.utils

import android.view.WindowManager

/** The guide's layout under a translucent (immersive) status bar. */
object GuideImmersiveUtil {

    /** The status bar's height when the host screen draws under it (translucent status), else 0. */
    @JvmStatic
    fun getStatusBarHeightIfNeeded(): Int {
        val activity = GlobalCoreParameter.getHostActivity() ?: return 0
        // Kotlin's infix and binds tighter than !=, so this tests the masked flag bit.
        val translucent = activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS != 0
        if (!translucent) return 0
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier returns 0 when the dimen is missing, which yields 0 here.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }
}
