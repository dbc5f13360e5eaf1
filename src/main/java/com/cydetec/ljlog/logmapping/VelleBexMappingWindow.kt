/*
 * A lazily created, process-wide singleton that owns at most one overlay view. The view field also
 * serves as the showing flag: show does nothing while a view is set, and dismiss clears the field
 * before removing the view.
 */
package com.cydetec.ljlog.logmapping

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.WindowManager

/**
 * Shows the VelleBex log list (VelleBexMappingView) as a floating window over the app and removes
 * it again. Needs the overlay permission on Android 6 and later.
 */
class VelleBexMappingWindow private constructor() {

    companion object {
        @Volatile
        private var instance: VelleBexMappingWindow? = null

        @JvmStatic
        fun getInstance(): VelleBexMappingWindow {
            // Double-checked locking: because the field is @Volatile, an instance built inside the
            // lock is fully visible to threads that read it outside the lock.
            return instance ?: synchronized(this) {
                instance ?: VelleBexMappingWindow().also { instance = it }
            }
        }
    }

    private var view: VelleBexMappingView? = null

    val isShowing: Boolean
        get() = view != null

    fun show(context: Context) {
        if (view != null) {
            return
        }
        // Uses the application context, so the window does not keep the caller's activity alive.
        val app = context.applicationContext ?: context
        val wm = app.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return
        val params = WindowManager.LayoutParams()
        // From API 26 on, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else
            @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
        params.format = PixelFormat.TRANSLUCENT
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        params.gravity = Gravity.TOP or Gravity.START
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        val v = VelleBexMappingView(app, null)
        try {
            wm.addView(v, params)
            // Set only after addView succeeds, so a failed add leaves isShowing false and a later
            // show can try again.
            view = v
        } catch (e: Exception) {
            // no overlay permission: nothing shown
        }
    }

    fun dismiss() {
        val v = view ?: return
        // Cleared before removal, so even if removeView throws, the window counts as dismissed.
        view = null
        try {
            v.mWindowManager?.removeView(v)
        } catch (e: Exception) {
        }
    }
}
