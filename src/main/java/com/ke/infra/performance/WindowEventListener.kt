/*
 * Callbacks that WindowCallbackDelegate passes on: key and touch down events, plus window focus
 * changes.
 */
package com.ke.infra.performance

import android.view.KeyEvent
import android.view.MotionEvent

interface WindowEventListener {
    fun onWindowKeyEvent(eventType: EventType, event: KeyEvent?)

    fun onWindowMotionEvent(eventType: EventType, event: MotionEvent?)
    fun onWindowFocusChanged(hasFocus: Boolean)
}
