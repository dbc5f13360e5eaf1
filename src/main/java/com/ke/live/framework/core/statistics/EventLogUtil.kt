/*
 * Prints each message to the local log at error, info, debug or warn level and uploads a copy
 * through LiveSDKTraceUtil. The upload text is the level tag, then the tag, then the message. The
 * variants that take an event id pass it to uploadLogWithEventId; the others go through uploadLog.
 */
package com.ke.live.framework.core.statistics

import com.ke.live.basic.utils.LogUtil

// 事件日志工具类。
object EventLogUtil {
    const val EVENT_LOG_ID_MM_BIND = "-1000"
    const val EVENT_LOG_ID_STOP_LIVE = "-1001"

    // 上传错误日志，并打印
    @JvmStatic
    fun printAndUploadErrorLog(tag: String, msg: String) {
        LogUtil.e(tag, msg)
        // With tag "Room" and msg "x", the uploaded text is "[error] Room x".
        uploadLog("[error] $tag $msg")
    }

    // 上传错误日志，必须指定 EventId，并打印
    @JvmStatic
    fun printAndUploadErrorLogWithEventId(tag: String, logEventId: String, msg: String) {
        LogUtil.e(tag, msg)
        LiveSDKTraceUtil.uploadLogWithEventId(logEventId, "[error] $tag $msg")
    }

    // 上传普通日志，并打印
    @JvmStatic
    fun printAndUploadLog(tag: String, msg: String) {
        LogUtil.i(tag, msg)
        uploadLog("[info] $tag $msg")
    }

    // 上传普通日志，并打印
    @JvmStatic
    fun printAndUploadLogWithEventId(tag: String, logEventId: String, msg: String) {
        // This prints at debug level, but the uploaded text still carries the "[info]" prefix.
        LogUtil.d(tag, msg)
        LiveSDKTraceUtil.uploadLogWithEventId(logEventId, "[info] $tag $msg")
    }

    // 上传警告日志，并打印
    @JvmStatic
    fun printAndUploadWarnLog(tag: String, msg: String) {
        LogUtil.w(tag, msg)
        uploadLog("[warn] $tag $msg")
    }

    // 上传警告日志，并打印
    @JvmStatic
    fun printAndUploadWarnLogWithEventId(tag: String, logEventId: String, msg: String) {
        LogUtil.w(tag, msg)
        LiveSDKTraceUtil.uploadLogWithEventId(logEventId, "[warn] $tag $msg")
    }

    // 仅上传，不打印
    @JvmStatic
    fun uploadLog(msg: String) {
        LiveSDKTraceUtil.uploadLog(msg)
    }
}
