/*
 * Runs 300 ms ViewPropertyAnimator animations on a view; a null view does nothing and its listener
 * is never called.
 */
package com.ke.live.basemodule.utils

import android.view.View

/** The small view animations of the live guide (fades, vertical moves). */
object AnimUtils {
    private const val DURATION_MS = 300L

    interface AnimEndListener {
        fun animEnd()
    }

    @JvmStatic
    fun fadeIn(view: View?) {
        view ?: return
        // Starts from fully transparent even if the view was already shown.
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(DURATION_MS).start()
    }

    @JvmStatic
    fun fadeOut(view: View?, listener: AnimEndListener?) {
        view ?: return
        view.animate().alpha(0f).setDuration(DURATION_MS).withEndAction { listener?.animEnd() }.start()
    }

    @JvmStatic
    fun translationY(view: View?, fromY: Float, toY: Float, listener: AnimEndListener?) {
        view ?: return
        // Jumps to fromY first, whereas fadeOut starts from the view's current alpha.
        view.translationY = fromY
        view.animate().translationY(toY).setDuration(DURATION_MS).withEndAction { listener?.animEnd() }.start()
    }
}
