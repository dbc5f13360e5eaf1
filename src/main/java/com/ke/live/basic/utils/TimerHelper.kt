/*
 * Counts up or down by fixed steps on an Android CountDownTimer and reports each value to a
 * callback. Calling start resets the value to initialMillis and replaces any running timer. Each
 * later tick adds or subtracts intervalMillis.
 */
package com.ke.live.basic.utils

import android.os.CountDownTimer

class TimerHelper(private val initialMillis: Long = 0, private val intervalMillis: Long = 1000, private val isCountDown: Boolean = false) {

    private var mCountDownTimer: CountDownTimer? = null

    private var mFirstTime = true

    var callback: Callback? = null

    var currentMillis: Long = 0
        private set

    /**
     * Stops the ticks but keeps currentMillis; calling start again begins from initialMillis
     * rather than resuming.
     */
    fun cancel() {
        mCountDownTimer?.cancel()
    }

    fun start() {
        currentMillis = initialMillis
        mFirstTime = true
        mCountDownTimer?.cancel()
        // A Long.MAX_VALUE duration keeps the timer running until cancel, so onFinish is not
        // reached in practice. For example, counting down from 10000 by 1000 reports 10000, then
        // 9000, then 8000.
        mCountDownTimer = object : CountDownTimer(Long.MAX_VALUE, intervalMillis) {
            override fun onTick(millisUntilFinished: Long) {
                // The first tick fires right away and reports the initial value unchanged
                if (mFirstTime) {
                    mFirstTime = false
                } else {
                    currentMillis += if (isCountDown) -intervalMillis else intervalMillis
                }
                callback?.onTick(currentMillis)
            }

            override fun onFinish() {

            }
        }.apply { start() }
    }

    interface Callback {
        fun onTick(millis: Long)
    }
}
