package com.ke.live.basic.debug

/**
 * 日志对象
 */
data class DebugLogData constructor(
    //日志等级
    val logLevel: Int,
    //日志Tag，可用于分类
    val logTag: String,
    //日志内容
    val logMsg: String,
    //日志记录时间，毫秒值
    val logTimeMillis: Long = System.currentTimeMillis()
)
