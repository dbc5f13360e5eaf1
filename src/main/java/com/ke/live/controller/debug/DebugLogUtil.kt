/*
 * Rebuilds the Tencent Cloud debug log from one network-status Bundle. It clears the previous
 * entries, then appends one line per metric, all at level 1 with the "TX_LOG" tag. Last, it hands
 * the whole list to the debug log under the "腾讯云" label. A missing int key prints as 0, and a
 * missing string key prints as "null".
 */
package com.ke.live.controller.debug

import android.os.Bundle
import com.ke.live.basic.debug.DebugLogDataSource

object DebugLogUtil {

    @JvmStatic
    fun updateNetStatus(customTag: String, status: Bundle) {
        //腾讯云网络状态日志
        DebugLogDataSource.clearTxLogs()
        // The caller's tag goes first, so it heads the block that follows.
        DebugLogDataSource.putTxLog(1, "TX_LOG", customTag)
        DebugLogDataSource.putTxLog(1, "TX_LOG", "CPU USAGE: ${status.getString("CPU_USAGE")}")
        DebugLogDataSource.putTxLog(
            1, "TX_LOG",
            "RES: ${status.getInt("VIDEO_WIDTH")} * ${status.getInt("VIDEO_HEIGHT")}"
        )
        DebugLogDataSource.putTxLog(1, "TX_LOG", "NET SPEED: ${status.getInt("NET_SPEED")} Kbps")
        DebugLogDataSource.putTxLog(1, "TX_LOG", "NET JITTER: ${status.getInt("NET_JITTER")}")
        DebugLogDataSource.putTxLog(1, "TX_LOG", "VIDEO FPS: ${status.getInt("VIDEO_FPS")}")
        DebugLogDataSource.putTxLog(1, "TX_LOG", "VIDEO GOP: ${status.getInt("VIDEO_GOP")} s")
        DebugLogDataSource.putTxLog(
            1, "TX_LOG",
            "VIDEO BITRATE: ${status.getInt("VIDEO_BITRATE")} Kbps"
        )
        DebugLogDataSource.putTxLog(1, "TX_LOG", "VIDEO CACHE: ${status.getInt("VIDEO_CACHE")}")
        DebugLogDataSource.putTxLog(1, "TX_LOG", "VIDEO DROP: ${status.getInt("VIDEO_DROP")}")
        DebugLogDataSource.putTxLog(1, "TX_LOG", "AUDIO INFO: ${status.getString("AUDIO_PLAY_INFO")}")
        DebugLogDataSource.putTxLog(1, "TX_LOG", "AUDIO BITRATE: ${status.getInt("AUDIO_BITRATE")} Kbps")
        DebugLogDataSource.putTxLog(1, "TX_LOG", "AUDIO CACHE: ${status.getInt("AUDIO_CACHE")}")
        DebugLogDataSource.putTxLog(1, "TX_LOG", "AUDIO DROP: ${status.getInt("AUDIO_DROP")}")
        // This publishes a snapshot of the current entries, so it must come after every putTxLog
        // call.
        DebugLogDataSource.addDebugLogs(DebugLogDataSource.txLogs(), "腾讯云")
    }
}
