/*
 * Forwards a custom notification one way through BridgeSubGetMainConnHolder. onCustomNotify wraps
 * the command id and the parameter in a Bundle under code 1201 and sends it with sendMsg, without
 * waiting for a reply. All callers share one lazily created instance.
 */
package com.ke.data.process.provider.host

import android.os.Bundle
import android.os.Message

import com.ke.data.process.connect.BridgeSubGetMainConnHolder
import com.ke.data.process.source.host.IHostEventNotify

/**
 * 子进程操作离返回进程
 * 子进程→主进程
 */
class HostNotifyProvider : IHostEventNotify {
    companion object {
        const val TAG = "HostEventActionProvider"

        @Volatile
        private var instance: HostNotifyProvider? = null

        fun getInstance(): HostNotifyProvider {
            return instance ?: synchronized(this) {
                instance ?: HostNotifyProvider().also { instance = it }
            }
        }

        fun inst(): HostNotifyProvider {
            return getInstance()
        }
    }

    private var bridgeConnHolder: BridgeSubGetMainConnHolder = BridgeSubGetMainConnHolder.getInstance()


    override fun onCustomNotify(cmd: Int, param: String?) {
        val customMsg = Message.obtain()
        customMsg.what = 1201
        val bundle = Bundle()
        bundle.putInt("msgId", cmd)
        bundle.putString("param", param)
        customMsg.data = bundle

        // No reply is read here, unlike doCustomAction in the action provider.
        bridgeConnHolder.sendMsg(customMsg)
    }

}
