/*
 * Pushes one-way notifications through BridgeMainGetSubConnHolder with sendMsg and reads no reply.
 * The login result, the share result and the top activity's state are put in a Bundle and wrapped
 * by ProcessUtil.generateBundleProcessMsg under codes 2201, 2202 and 2203. The custom notification
 * builds its Message directly under code 2204. All four send nothing when the holder is null.
 */
package com.ke.data.process.provider.sub

import android.os.Bundle
import android.os.Message
import android.util.Log

import com.ke.data.process.connect.BridgeMainGetSubConnHolder
import com.ke.data.process.source.sub.ISubEventNotify
import com.ke.data.process.utils.ProcessUtil

/**
 * 子进程←主进程
 */
class SubNotifyProvider : ISubEventNotify {
    companion object {
        const val TAG = "HostEventActionProvider"

        @Volatile
        private var instance: SubNotifyProvider? = null

        fun getInstance(): SubNotifyProvider {
            return instance ?: synchronized(this) {
                // Same caching rule as the other providers here: a null holder leaves instance
                // unset, so the next call tries again.
                instance ?: SubNotifyProvider().also {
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

        fun inst(): SubNotifyProvider {
            return getInstance()
        }
    }

    private var bridgeConnHolder: BridgeMainGetSubConnHolder? = BridgeMainGetSubConnHolder.getInstance()


    override fun onLoginResult(isSuccess: Boolean, token: String?) {
        // 主进程--》子进程 登录后的token数据
        val data = Bundle()
        // The bundle keys isSucc and token form the message body, and renaming them changes what
        // is sent.
        data.putBoolean("isSucc", isSuccess)
        data.putString("token", token)
        val toSubMsg =
            ProcessUtil.generateBundleProcessMsg(2201, data)
        bridgeConnHolder?.sendMsg(toSubMsg)
    }

    override fun onShareResult(isSuccess: Boolean) {

        val data = Bundle()
        data.putBoolean("isSucc", isSuccess)
        val toSubMsg =
            ProcessUtil.generateBundleProcessMsg(2202, data)
        bridgeConnHolder?.sendMsg(toSubMsg)
    }

    override fun onTopActivityState(topActivity: String?, state: String?) {

        // 主进程--》子进程 栈顶Activity的状态
        val data = Bundle()
        // Either value may be null; putString stores it as given.
        data.putString("activityName", topActivity)
        data.putString("activityState", state)

        val toSubMsg =
            ProcessUtil.generateBundleProcessMsg(2203, data)
        bridgeConnHolder?.sendMsg(toSubMsg)
    }

    override fun onCustomNotify(cmd: Int, param: String?) {
        val customMsg = Message.obtain()
        // Built by hand rather than through generateBundleProcessMsg, so the code sits in what and
        // the data under msgId and param, the same layout as the custom messages of the other
        // providers.
        customMsg.what = 2204
        val bundle = Bundle()
        bundle.putInt("msgId", cmd)
        bundle.putString("param", param)
        customMsg.data = bundle

        bridgeConnHolder?.sendMsg(customMsg)
    }

}
