/*
 * Relays the host activity's resume and pause events to overridable hooks, only while the view is
 * in a window.
 */
package com.ke.live.ixmerix.view

import android.content.Context
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * The base of the guide's content view: it lives in the host screen (activity) and hears of the
 * screen's pause and resume (onPause / onResume) while it is attached.
 */
open class LiveContentBaseView(context: Context) : RelativeLayout(context) {

    /**
     * The cast means the view must be built with a FragmentActivity context; any other context
     * throws ClassCastException when the view is constructed.
     */
    val activity: FragmentActivity = context as FragmentActivity

    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            else -> Unit
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Lifecycle replays past events to a new observer, so attaching while the activity is
        // resumed calls onResume at once.
        activity.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        // Removing on detach stops a view that has left the window from hearing later pause or
        // resume events.
        activity.lifecycle.removeObserver(lifecycleObserver)
        super.onDetachedFromWindow()
    }

    open fun onPause() {}

    open fun onResume() {}
}
