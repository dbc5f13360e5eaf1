/*
 * Sends custom action requests the other way, through BridgeMainGetSubConnHolder, and returns the
 * reply's value. doCustomAction packs the command id and the parameter under the keys msgId and
 * param with code 2103, then unwraps the reply with MessageUtils.getMsgVal.
 */
package com.ke.data.process.provider.sub

import android.os.Bundle
import android.os.Message
import android.util.Log

import com.cydetec.common.vr.util.MessageUtils
import com.ke.data.process.connect.BridgeMainGetSubConnHolder
import com.ke.data.process.source.sub.ISubEventAction

/**
 * 子进程操作离返回进程
 * 主进程→子进程
 */
class SubActionProvider : ISubEventAction {
    companion object {
        const val TAG = "HostEventActionProvider"

        @Volatile
        private var instance: SubActionProvider? = null

        fun getInstance(): SubActionProvider {
            return instance ?: synchronized(this) {
                // When the holder is null the new provider is still returned to the caller, just
                // not stored, so each later call builds another one and calls
                // BridgeMainGetSubConnHolder.getInstance again.
                instance ?: SubActionProvider().also {
                    // only cache the instance when the connection holder is available
                    instance = if (it.bridgeConnHolder == null) {
                        Log.e(TAG, "process service is not connected")
                        null
                    } else {
                        it
                    }
                }
            }
        }

        fun inst(): SubActionProvider {
            return getInstance()
        }
    }

    /**
     * Captured once at construction; a cached provider never fetches it again.
     */
    private var bridgeConnHolder: BridgeMainGetSubConnHolder? = BridgeMainGetSubConnHolder.getInstance()


    override fun doCustomAction(cmd: Int, param: String?): String? {
        val customMsg = Message.obtain()
        customMsg.what = 2103
        val bundle = Bundle()
        bundle.putInt("msgId", cmd)
        bundle.putString("param", param)
        customMsg.data = bundle

        var retMsg: Message? = bridgeConnHolder?.sendMsgWithReturn(customMsg)
        return MessageUtils.getMsgVal(retMsg)
    }
}
