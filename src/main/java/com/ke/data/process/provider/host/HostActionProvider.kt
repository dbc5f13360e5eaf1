/*
 * Sends one-way action requests, plus one request that waits for a reply, through the
 * BridgeSubGetMainConnHolder that the singleton fetches once when it is built. Login, share and
 * dig go out through sendMsg as message codes 1101, 1102 and 1103. doCustomAction instead packs a
 * command id and a parameter into a Bundle under code 1104 and unwraps the reply with
 * MessageUtils.getMsgVal.
 */
package com.ke.data.process.provider.host

import android.os.Bundle
import android.os.Message

import com.cydetec.common.vr.util.MessageUtils
import com.cydetec.sdk.analytics.internal.util.GsonUtils
import com.ke.data.process.connect.BridgeSubGetMainConnHolder
import com.ke.data.process.model.ProcessDigBean
import com.ke.data.process.source.host.IHostEventAction

/**
 * 子进程操作离返回进程
 * 子进程→主进程
 */
class HostActionProvider : IHostEventAction {
    companion object {
        const val TAG = "HostEventActionProvider"

        @Volatile
        private var instance: HostActionProvider? = null

        /**
         * Double-checked locking: the volatile field lets callers that skip the lock see a
         * finished instance, and the second null check inside the lock stops two threads from both
         * creating one.
         */
        fun getInstance(): HostActionProvider {
            return instance ?: synchronized(this) {
                instance ?: HostActionProvider().also { instance = it }
            }
        }

        fun inst(): HostActionProvider {
            return getInstance()
        }
    }

    private var bridgeConnHolder: BridgeSubGetMainConnHolder = BridgeSubGetMainConnHolder.getInstance()


    override fun doLoginAction() {
        bridgeConnHolder.sendMsg(
            MessageUtils.fillMsg(1101)
        )
    }

    override fun doSendDigAction(digBean: ProcessDigBean?) {
        bridgeConnHolder.sendMsg(
            MessageUtils.fillMsg(1103, GsonUtils.toJsonString(digBean))
        )
    }

    override fun doShareAction() {
        bridgeConnHolder.sendMsg(
            MessageUtils.fillMsg(1102)
        )
    }

    override fun doCustomAction(cmd: Int, param: String?): String {
        val customMsg = Message.obtain()
        customMsg.what = 1104
        val bundle = Bundle()
        bundle.putInt("msgId", cmd)
        bundle.putString("param", param)
        customMsg.data = bundle

        // This is the only action here that uses sendMsgWithReturn and gives back the reply's
        // value; the command id and its argument travel under the keys msgId and param.
        var retMsg: Message? = bridgeConnHolder.sendMsgWithReturn(customMsg)
        return MessageUtils.getMsgVal(retMsg)
    }

}
