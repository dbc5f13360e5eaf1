/*
 * Helpers for blocking quick repeat clicks and for reading the navigation bar's height.
 */
package com.ke.live.presenter.utils

import android.content.Context
import android.view.View

/** View helpers of the live guide. */
object ViewUtils {
    private const val QUICK_CLICK_INTERVAL_MS = 500L

    /** Keeps a clicked view from being clicked again for a moment (no double actions). */
    @JvmStatic
    fun checkQuickClick(view: View?) {
        view ?: return
        // Turning off clickable blocks any further clicks until the delayed runnable turns it back
        // on after 500 ms.
        view.isClickable = false
        view.postDelayed({ view.isClickable = true }, QUICK_CLICK_INTERVAL_MS)
    }

    /** The height of the system's navigation (back button) bar, 0 if the system has none. */
    @JvmStatic
    fun getBackButtonHight(context: Context): Int {
        // getIdentifier returns 0 when the system has no such dimension, which leads to the 0
        // result.
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
