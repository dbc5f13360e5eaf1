/*
 * Gives LogUtil static entry points for each log level. Each call catches any Exception from
 * LogUtil and prints its stack trace instead of passing it to the caller. init stores the debug
 * flag that isDebug returns, and also hands the context and flag to LogUtil.
 */
package com.ke.live.basemodule.tools

import android.content.Context

import com.ke.live.basic.utils.LogUtil

object LLog {
    private const val TAG = "common_live"
    /**
     * Stays false until init runs; isDebug reads it.
     */
    private var sDebugMode: Boolean = false

    fun init(context: Context, sDebugMode: Boolean) {
        this.sDebugMode = sDebugMode
        LogUtil.init(context, sDebugMode)
    }

    @JvmStatic
    fun v(tag: String, msg: String) {
        // Only Exception is caught, so an Error thrown inside LogUtil still propagates. The same
        // holds for every level below.
        try {
            LogUtil.v(tag, msg)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        try {
            LogUtil.d(tag, msg)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        try {
            LogUtil.i(tag, msg)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        try {
            LogUtil.w(tag, msg)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @JvmStatic
    fun e(tag: String, e: Throwable?) = try {
        LogUtil.e(tag, e)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    /**
     * 打印异常
     */
    @JvmStatic
    fun e(tag: String, msg: String, e: Throwable?) = try {
        LogUtil.e(tag, e)
    } catch (ex: Exception) {
        ex.printStackTrace()
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        try {
            LogUtil.e(tag, msg)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Reports the flag stored by init, not any state kept inside LogUtil.
     */
    @JvmStatic
    fun isDebug(): Boolean {
        return sDebugMode
    }
}
