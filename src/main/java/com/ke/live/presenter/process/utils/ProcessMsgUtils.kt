/*
 * Builds Messages whose what is the message id and whose payload sits in a Bundle under one shared
 * key, and reads that payload back, falling back to defaults when the message is null.
 */
package com.ke.live.presenter.process.utils

import android.os.Bundle
import android.os.Message

object ProcessMsgUtils {
    private const val MESSAGE_VALUE_KEY: String = "msg_value"

    fun<T> generateBasicProcessMsg(msg_id: Int, msgValue: T): Message {
        val msg = Message.obtain()
        msg.what = msg_id
        val bundle = Bundle()
        // Only String, Boolean, Int and DoubleArray are stored; any other type, or null, leaves
        // the bundle empty.
        when (msgValue) {
            is String -> bundle.putString(MESSAGE_VALUE_KEY, msgValue)
            is Boolean -> bundle.putBoolean(MESSAGE_VALUE_KEY, msgValue)
            is Int -> bundle.putInt(MESSAGE_VALUE_KEY, msgValue)
            is DoubleArray -> bundle.putDoubleArray(MESSAGE_VALUE_KEY, msgValue)
        }
        msg.data = bundle
        return msg
    }

    fun generateBundleProcessMsg(msg_id: Int, msgValue: Bundle): Message {
        val msg = Message.obtain()
        msg.what = msg_id
        msg.data = msgValue
        return msg
    }

    fun generateEmptyProcessMsg(msg_id: Int): Message {
        val msg = Message.obtain()
        msg.what = msg_id
        return msg
    }

    fun parseStringMessage(msg: Message?): String? {
        // Message.getData creates an empty Bundle when none is set, so a null message yields an
        // empty string, while a message without the key yields null.
        msg?.data?.let { return it.getString(MESSAGE_VALUE_KEY) }
        return ""
    }

    fun parseBooleanMessage(msg: Message?): Boolean? {
        // Bundle.getBoolean gives false for an absent key, so false comes back both for a null
        // message and a missing value.
        return msg?.data?.getBoolean(MESSAGE_VALUE_KEY) ?: false
    }

    fun parseIntMessage(msg: Message?): Int? {
        // A missing key gives 0 from getInt; -1 comes back only for a null message.
        return msg?.data?.getInt(MESSAGE_VALUE_KEY) ?: -1
    }

    fun parseDoubleArrayMessage(msg: Message?): DoubleArray? {
        msg?.data?.let { return it.getDoubleArray(MESSAGE_VALUE_KEY) }
        return DoubleArray(0)
    }

    fun parseBundleMessage(msg: Message?): Bundle? {
        return msg?.data ?: Bundle()
    }
}
