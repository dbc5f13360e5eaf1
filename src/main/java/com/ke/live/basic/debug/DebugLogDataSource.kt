/*
 * Keeps four bounded in-memory debug log stores, one per source. Entries are accepted only when
 * LiveInitializer reports debug mode and the message is non-empty. Each put builds a DebugLogData
 * stamped with the current time, passes it to the iAddDebugLog listener (except Tencent Cloud
 * logs, which are only stored), then queues it in its store. Readers get snapshot lists: Tencent
 * Cloud logs oldest first, the other three newest first.
 */
package com.ke.live.basic.debug

import android.text.TextUtils
import com.ke.live.basic.LiveInitializer

/**
 * 日志数据仓库
 */
object DebugLogDataSource {

    /**
     * 日志来源
     */
    const val TX_LOG = "腾讯云"
    const val COMMON_LOG = "日志"
    const val BROADCAST_LOG = "广播"
    const val PLAYER_LOG = "播放器"

    /**
     * 日志TAG
     */
    const val TAG_LivePlayer = "LivePlayer"
    const val TAG_VodPlayer = "VodPlayer"
    const val TAG_MessageDispatcher = "MessageDispatcher"

    interface IAddDebugLog {
        fun onAddDebugLog(logData: DebugLogData, logFrom: String)
    }

    interface IAddDebugLogs {
        fun onAddDebugLogs(logs: List<DebugLogData>, logFrom: String)
    }

    /**
     * A single listener slot: assigning a new one replaces the old, and null means forwarded logs
     * are simply dropped.
     */
    var iAddDebugLog: IAddDebugLog? = null

    var iAddDebugLogs: IAddDebugLogs? = null

    /**
     * Each store is created on first use and keeps the newest 100 entries, the DebugLogWarehouse
     * default.
     */
    private val mTxLogs by lazy { DebugLogWarehouse() }
    private val mCommonLogs by lazy { DebugLogWarehouse() }
    private val mBroadcastLogs by lazy { DebugLogWarehouse() }
    private val mPlayerLogs by lazy { DebugLogWarehouse() }

    @JvmStatic
    fun clearAll() {
        // Unlike clearTxLogs, this clears nothing outside debug mode.
        if (!LiveInitializer.getInstance().isDebug) {
            return
        }
        mTxLogs.clear()
        mCommonLogs.clear()
        mBroadcastLogs.clear()
        mPlayerLogs.clear()
    }

    @JvmStatic
    fun txLogs(): List<DebugLogData> = mTxLogs.getList()

    @JvmStatic
    fun clearTxLogs() = mTxLogs.clear()

    @JvmStatic
    fun commonLogs(): List<DebugLogData> = mCommonLogs.getListReversed()

    @JvmStatic
    fun broadcastLogs(): List<DebugLogData> = mBroadcastLogs.getListReversed()

    @JvmStatic
    fun playerLogs(): List<DebugLogData> = mPlayerLogs.getListReversed()

    @JvmStatic
    fun putTxLog(logLevel: Int, logTag: String, logMsg: String) {
        // Tencent Cloud logs are stored without notifying the listener, unlike the other three put
        // methods.
        if (!LiveInitializer.getInstance().isDebug || TextUtils.isEmpty(logMsg)) {
            return
        }
        val data = DebugLogData(logLevel, logTag, logMsg)
        mTxLogs.put(data)
    }

    @JvmStatic
    fun putCommonLog(logLevel: Int, logTag: String, logMsg: String) {
        if (!LiveInitializer.getInstance().isDebug || TextUtils.isEmpty(logMsg)) {
            return
        }
        val data = DebugLogData(logLevel, logTag, logMsg)
        // The listener runs on the caller's thread before storing, so if it throws, the entry is
        // not stored.
        addDebugLog(data, COMMON_LOG)
        mCommonLogs.put(data)
    }

    @JvmStatic
    fun putBroadcastLog(logLevel: Int, logTag: String, logMsg: String) {
        if (!LiveInitializer.getInstance().isDebug || TextUtils.isEmpty(logMsg)) {
            return
        }
        val data = DebugLogData(logLevel, logTag, logMsg)
        addDebugLog(data, BROADCAST_LOG)
        mBroadcastLogs.put(data)
    }

    @JvmStatic
    fun putPlayerLog(logLevel: Int, logTag: String, logMsg: String) {
        if (!LiveInitializer.getInstance().isDebug || TextUtils.isEmpty(logMsg)) {
            return
        }
        val data = DebugLogData(logLevel, logTag, logMsg)
        addDebugLog(data, PLAYER_LOG)
        mPlayerLogs.put(data)
    }

    fun addDebugLog(logData: DebugLogData, logFrom: String) {
        iAddDebugLog?.onAddDebugLog(logData, logFrom)
    }

    /**
     * Forwards a whole batch to iAddDebugLogs with the given source label; nothing is stored here.
     */
    fun addDebugLogs(logs: List<DebugLogData>, logFrom: String) {
        iAddDebugLogs?.onAddDebugLogs(logs, logFrom)
    }

}
