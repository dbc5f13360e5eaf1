/*
 * Declares sending and receiving Messages, either one-way or with a reply that may be null.
 */
package com.ke.live.presenter.process.inter

import android.os.Message

interface IProcessMessageListener {
    fun sendMsg(msg: Message)
    fun receiveMsg(msg: Message)

    fun sendMsgWithReturn(msg: Message): Message?
    fun receiveMsgWithReturn(msg: Message): Message?
}
