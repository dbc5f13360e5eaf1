/*
 * Blocks touches to its children while isInteceptor is set: onInterceptTouchEvent takes every
 * gesture and onTouchEvent consumes it. When tip is set, it toasts once each time the finger
 * lifts.
 */
package com.ke.live.components.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import com.ke.live.components.R
import com.ke.live.presenter.tools.NoRepeatToastUtils

/**
 * A layer over the guide's pages that, while it intercepts, keeps the user's touches from them
 * (the user may not operate the view, or another user holds the main control); with tip set, a
 * touch tells why.
 */
class EventInteceptorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var isInteceptor = false
        private set
    private var tip = false

    fun inteceptorEvent(inteceptor: Boolean) {
        // The one-argument form always clears tip, so a later block without tip stays silent.
        inteceptorEvent(inteceptor, false)
    }

    fun inteceptorEvent(inteceptor: Boolean, tip: Boolean) {
        isInteceptor = inteceptor
        this.tip = tip
    }

    /**
     * Returning true sends the whole gesture here, and children already touched receive a cancel.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = isInteceptor || super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isInteceptor) return super.onTouchEvent(event)
        // Only ACTION_UP toasts, so one gesture gives one message rather than one per move.
        if (tip && event?.action == MotionEvent.ACTION_UP) {
            NoRepeatToastUtils.toast(context.getString(R.string.live_guide_be_controlled))
        }
        return true
    }
}
