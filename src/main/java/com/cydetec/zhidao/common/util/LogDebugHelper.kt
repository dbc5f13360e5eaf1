/*
 * Sends error messages to Logcat only after isCanLog is set true.
 */
package com.cydetec.zhidao.common.util

import android.util.Log

object LogDebugHelper {
    var isCanLog = false
    
    fun error(tag: String, msg: String) {
        if (isCanLog) {
            Log.e(tag, msg)
        }
    }
}
