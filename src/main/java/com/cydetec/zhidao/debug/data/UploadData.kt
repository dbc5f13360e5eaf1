package com.cydetec.zhidao.debug.data

/**
 * One upload the debug tools noted (DebugDataHelper.addNote): where it went, what was sent and
 * when.
 */
data class UploadData(
    var url: String? = null,
    var content: String? = null,
    var time: Long = System.currentTimeMillis()
)
