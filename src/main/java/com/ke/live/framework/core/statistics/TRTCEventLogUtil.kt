/*
 * Turns TRTC callbacks into uploaded trace logs, with at most one upload per minute for each kind.
 * Network statistics become a text line sent through EventLogUtil. Per-user volumes become a
 * key/value map sent through LiveSDKTraceUtil.upload. Each method keeps its own last-upload
 * timestamp, so the two throttles run independently.
 */
package com.ke.live.framework.core.statistics

import com.ke.live.basic.utils.CollectionUtil
import com.ke.live.basic.utils.SizeUtil
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCStatistics

object TRTCEventLogUtil {
    private const val TAG = "TRTCEventLogUtil"

    // 上一次上传 TRTCStatistics 的时间戳
    private var sLastStatisticsTimeMillis: Long = 0

    // 上一次上传 onUserVoiceVolume 的时间戳
    private var sLastVoiceTimeMillis: Long = 0

    private const val ONE_MIN = 60 * 1000L

    @JvmStatic
    fun traceTRTCStatistics(statistics: TRTCStatistics?) {
        if (statistics == null) return

        // 每分钟上传一次
        if (System.currentTimeMillis() - sLastStatisticsTimeMillis < ONE_MIN) {
            return
        }
        // The timestamp is updated before the text is built, so only a call that passes the check
        // resets the window.
        sLastStatisticsTimeMillis = System.currentTimeMillis()

        val builder = StringBuilder()
        builder.append("sendBytes:")
        builder.append(SizeUtil.getByteCountDesc(statistics.sendBytes))
        builder.append(", ")

        builder.append("receiveBytes:")
        builder.append(SizeUtil.getByteCountDesc(statistics.receiveBytes))
        builder.append(", ")

        // Each non-null entry appends its streamType and its audio and video bitrates. Entries are
        // written back to back inside one pair of brackets, with no separator between them.
        if (!CollectionUtil.isEmpty(statistics.localArray)) {
            builder.append("[")
            for (localStatistics in statistics.localArray) {
                localStatistics?.let {
                    builder.append("streamType:")
                    builder.append(localStatistics.streamType)
                    builder.append(", ")

                    builder.append("audioBitrate:")
                    builder.append(localStatistics.audioBitrate)
                    builder.append("kbps, ")

                    builder.append("videoBitrate:")
                    builder.append(localStatistics.videoBitrate)
                    builder.append("kbps")
                }
            }
            builder.append("]")
        } else {
            builder.append("statistics.localArray is null")
        }
        EventLogUtil.printAndUploadLog(TAG, "[sfs] statistics: $builder")
    }

    /**
     * 上报各用户音量
     */
    @JvmStatic
    fun traceUserVoiceVolume(
        userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?,
        totalVolume: Int
    ) {
        if (userVolumes == null) return
        // 每分钟上传一次
        if (System.currentTimeMillis() - sLastVoiceTimeMillis < ONE_MIN) {
            return
        }
        sLastVoiceTimeMillis = System.currentTimeMillis()

        val logMap = HashMap<String, Any>()
        // Null entries are skipped.
        for (info in userVolumes) {
            if (info == null) continue
            // Two entries with the same userId share one key, so the later volume overwrites the
            // earlier one.
            logMap["userVolumes_${info.userId}"] = info.volume
        }
        // The "userVolumes_" prefix keeps user keys apart from the totalVolume and eventName keys.
        logMap["totalVolume"] = totalVolume
        logMap["eventName"] = "onUserVoiceVolume"
        LiveSDKTraceUtil.upload("15", logMap)
    }
}
