/*
 * Registers callbacks on the sub side so the other process can fetch custom data, trigger a custom
 * action, or deliver login, share, top-page and custom notifications. Each register method wraps a
 * SubDataSource, SubEventAction or SubEventNotify in anonymous CommonDataCallback objects and
 * hands them to ProcessDataProvider.registerSubDataProvider under ids 2003, 2103 and 2201–2204.
 * Notification callbacks unpack named Bundle fields, call the notify object, and reply with just
 * the id through MessageUtils.fillMsg. A single shared instance comes from getInstance or inst.
 */
package com.ke.data.process.proxy

import android.os.Message
import com.prirevio.process.callback.CommonDataCallback
import com.prirevio.process.provider.ProcessDataProvider
import com.cydetec.common.vr.util.MessageUtils
import com.ke.data.process.source.sub.impl.SubDataSource
import com.ke.data.process.source.sub.impl.SubEventAction
import com.ke.data.process.source.sub.impl.SubEventNotify

class SubProviderProxy {

    companion object {
        const val TAG = "HostProviderProxy"

        @Volatile
        private var instance: SubProviderProxy? = null

        /**
         * Double-checked locking on the volatile field, so concurrent first calls still create
         * only one instance.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: SubProviderProxy().also { instance = it }
        }

        fun inst() = getInstance()
    }

    /**
     * 注册其他数据源提供对象
     */
    fun registerDataSourceProvider(dataSource: SubDataSource) {
        ProcessDataProvider.run {
            //自定义数据提供
            registerSubDataProvider(2003, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val bundle = msg.data
                    val d: Any?
                    d = if (bundle != null) {
                        // Missing keys fall back to 0 for "msgId" and null for "param"; with no
                        // Bundle, getCustomData is not called and the reply value is null.
                        dataSource.getCustomData(bundle.getInt("msgId"), bundle.getString("param"))
                    } else {
                        null
                    }
                    return MessageUtils.fillMsg(2003, d)
                }
            })
        }
    }

    /**
     * 注册自定义事件的实际处理对象
     */
    fun registerEventActionProvider(eventAction: SubEventAction) {
        ProcessDataProvider.run {
            //自定义事件
            registerSubDataProvider(2103, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val bundle = msg.data
                    val d: Any?
                    d = if (bundle != null) {
                        // The value returned by doCustomAction is sent back as the reply value;
                        // with no Bundle, the action is skipped.
                        eventAction.doCustomAction(bundle.getInt("msgId"), bundle.getString("param"))
                    } else {
                        null
                    }
                    return MessageUtils.fillMsg(2103, d)
                }
            })
        }
    }

    /**
     * 注册通知的实际处理对象（登录、分享结果等）
     */
    fun registerEventNotifyProvider(eventNotify: SubEventNotify) {
        ProcessDataProvider.run {
            //通知：登录结果通知
            registerSubDataProvider(2201, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val bundle = msg.data
                    if (bundle != null) {
                        // "isSucc" defaults to false, so a Bundle without it reports a failed
                        // login; "token" is null when absent.
                        eventNotify.onLoginResult(bundle.getBoolean("isSucc", false), bundle.getString("token"))
                    }
                    return MessageUtils.fillMsg(2201)
                }
            })
            //通知：分享结果通知
            registerSubDataProvider(2202, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val bundle = msg.data
                    if (bundle != null) {
                        // A missing "isSucc" key is reported as a failed share.
                        eventNotify.onShareResult(bundle.getBoolean("isSucc", false))
                    }
                    return MessageUtils.fillMsg(2202)
                }
            })
            //通知：栈顶页面状态通知
            registerSubDataProvider(2203, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val bundle = msg.data
                    if (bundle != null) {
                        // Either string is null when its key is missing. The values are passed
                        // through without checking them.
                        eventNotify.onTopActivityState(bundle.getString("activityName"), bundle.getString("activityState"))
                    }
                    return MessageUtils.fillMsg(2203)
                }
            })
            //通知：自定义通知
            registerSubDataProvider(2204, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val bundle = msg.data
                    if (bundle != null) {
                        // A missing "msgId" becomes 0; with no Bundle, no notification is
                        // delivered, but the id is still returned.
                        eventNotify.onCustomNotify(bundle.getInt("msgId"), bundle.getString("param"))
                    }
                    return MessageUtils.fillMsg(2204)
                }
            })
        }
    }

}
