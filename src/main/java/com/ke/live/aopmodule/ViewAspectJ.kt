/*
 * Around-advice that throttles methods annotated with ThrottleClick. A call proceeds only when
 * more than click.value milliseconds have passed since the last accepted call.
 */
package com.ke.live.aopmodule

import aspect.AroundJoinPoint
import com.ke.live.aopmodule.annotations.view.ThrottleClick
import com.ke.live.basemodule.tools.LLog

class ViewAspectJ {
    companion object {
        const val TAG = "CustomAspectJ"
        /**
         * Shared by every instance and every throttled method, so one accepted click blocks all
         * throttled methods for the window.
         */
        var lastViewClickTime = 0L
    }

    fun checkThrottleClick(click: ThrottleClick?) {
    }

    fun aroundCheckThrottleClick(joinPoint: AroundJoinPoint, click: ThrottleClick) {
        val curClickTime = System.currentTimeMillis()
        // With value 500, a click 400 ms after the last accepted one is dropped, and rejected
        // clicks do not reset the timer.
        if (curClickTime - lastViewClickTime > click.value) {
            lastViewClickTime = curClickTime
            try {
                LLog.d(TAG, "checkSingleClick")
                joinPoint.proceed()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }
}
