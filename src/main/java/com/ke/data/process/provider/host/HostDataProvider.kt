/*
 * Reads host values from the bridge by message code and passes the bridge's connection callbacks
 * on. Each getter asks BridgeSubGetMainConnHolder for a string or a boolean under a fixed code
 * from 1001 to 1007. getCustomData sends code 1008 with a command id and a parameter and unwraps
 * the reply. As a ConnectListener it updates isConnected before calling the optional
 * connectListener, so that listener always reads the state that is already updated.
 */
package com.ke.data.process.provider.host

import android.os.Bundle
import android.os.Message

import com.cydetec.common.vr.util.MessageUtils
import com.ke.data.process.connect.BridgeSubGetMainConnHolder
import com.ke.data.process.listener.ConnectListener

/**
 * 子进程的数据从主进程获取
 * 子进程→主进程
 */
class HostDataProvider : ConnectListener {
    companion object {
        const val TAG = "HostDataSourceProvider"

        @Volatile
        private var instance: HostDataProvider? = null

        fun getInstance(): HostDataProvider {
            return instance ?: synchronized(this) {
                instance ?: HostDataProvider().also { instance = it }
            }
        }

        fun inst(): HostDataProvider {
            return getInstance()
        }
    }

    private var bridgeConnHolder: BridgeSubGetMainConnHolder = BridgeSubGetMainConnHolder.getInstance()

    /**
     * Optional downstream listener; when it is null the callbacks still update isConnected.
     */
    var connectListener: ConnectListener? = null

    /**
     * Starts false and changes only in the three connection callbacks below.
     */
    var isConnected: Boolean = false
        private set

    init {
        //初始化进程
        bridgeConnHolder.mClient
    }

    fun getCookie(): String {
        return bridgeConnHolder.getMsgString(1007)
    }

    fun getNetHeader(): String {
        return bridgeConnHolder.getMsgString(1006)
    }

    fun getStaticDataInfo(): String {
        return bridgeConnHolder.getMsgString(1003)
    }

    fun getUserAgentInfo(): String {
        return bridgeConnHolder.getMsgString(1004)
    }

    fun getAccessToken(): String {
        return bridgeConnHolder.getMsgString(1005)
    }

    fun isDebugEnvironment(): Boolean {
        return bridgeConnHolder.getMsgBoolean(1002)
    }

    fun getLoginState(): Boolean {
        return bridgeConnHolder.getMsgBoolean(1001)
    }

    fun getCustomData(cmd: Int, param: String?): String {
        // Message.obtain takes a Message from the shared pool instead of allocating a new one.
        var customMsg = Message.obtain()
        customMsg.what = 1008
        val bundle = Bundle()
        bundle.putInt("msgId", cmd)
        bundle.putString("param", param)
        customMsg.data = bundle

        var retMsg: Message? = bridgeConnHolder.sendMsgWithReturn(customMsg)
        return MessageUtils.getMsgVal(retMsg)
    }

    override fun onConnected(isServiceRestart: Boolean) {
        isConnected = true
        connectListener?.onConnected(isServiceRestart)
    }

    override fun onConnectDied() {
        isConnected = false
        connectListener?.onConnectDied()
    }

    override fun onDisconnected(isFinish: Boolean) {
        isConnected = false
        connectListener?.onDisconnected(isFinish)
    }

}
