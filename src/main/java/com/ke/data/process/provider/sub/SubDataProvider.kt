/*
 * Requests custom data through BridgeMainGetSubConnHolder. getCustomData sends code 2003 with the
 * command id and the parameter in a Bundle and returns the string that MessageUtils.getMsgVal
 * pulls from the reply. Like the other providers in this package, it stores itself as the
 * singleton only once a holder exists.
 */
package com.ke.data.process.provider.sub

import android.os.Bundle
import android.os.Message
import android.util.Log

import com.cydetec.common.vr.util.MessageUtils
import com.ke.data.process.connect.BridgeMainGetSubConnHolder
import com.ke.data.process.source.sub.ISubDataSource

/**
 * 由子进程提供数据【宿主信息】
 * 主进程→子进程
 */
class SubDataProvider : ISubDataSource {
    companion object {
        const val TAG = "HostDataProvider"

        @Volatile
        private var instance: SubDataProvider? = null

        fun getInstance(): SubDataProvider {
            return instance ?: synchronized(this) {
                instance ?: SubDataProvider().also {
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

        fun inst(): SubDataProvider {
            return getInstance()
        }
    }

    private var bridgeConnHolder: BridgeMainGetSubConnHolder? = BridgeMainGetSubConnHolder.getInstance()


    override fun getCustomData(cmd: Int, param: String?): String? {
        var customMsg = Message.obtain()
        customMsg.what = 2003
        val bundle = Bundle()
        bundle.putInt("msgId", cmd)
        bundle.putString("param", param)
        customMsg.data = bundle

        // If the holder is null, the safe call skips sending and retMsg stays null, and that null
        // is handed straight to getMsgVal.
        var retMsg: Message? = bridgeConnHolder?.sendMsgWithReturn(customMsg)
        return MessageUtils.getMsgVal(retMsg)
    }

}
