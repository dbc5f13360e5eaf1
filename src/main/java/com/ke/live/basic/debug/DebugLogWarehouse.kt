/*
 * A fixed-capacity FIFO of log entries: put drops the oldest once maxCount is reached, and readers
 * get copies in insertion or reversed order.
 */
package com.ke.live.basic.debug

import java.util.concurrent.ConcurrentLinkedQueue

class DebugLogWarehouse(val maxCount: Int = 100) {

    private val mQueue by lazy { ConcurrentLinkedQueue<DebugLogData>() }

    @Synchronized
    fun put(logData: DebugLogData) {
        if (getSize() >= maxCount) {
            mQueue.poll()
        }
        mQueue.offer(logData)
    }

    fun getList(): List<DebugLogData> = mQueue.toList()

    fun getListReversed(): List<DebugLogData> = mQueue.toList().reversed()

    fun getSize() = mQueue.size

    fun clear() = mQueue.clear()

}
