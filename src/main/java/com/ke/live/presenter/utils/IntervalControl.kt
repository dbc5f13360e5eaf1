/*
 * Limits an action to one run per interval by remembering when it last passed.
 */
package com.ke.live.presenter.utils

/** Lets an action through at most once an interval (ms): pass() answers whether it may run now. */
class IntervalControl(private val interval: Long = 500L) {
    private var last = 0L

    fun pass(): Boolean {
        val now = System.currentTimeMillis()
        // last starts at 0, so the first call passes. A refused call does not move last.
        if (now - last < interval) return false
        last = now
        return true
    }
}
