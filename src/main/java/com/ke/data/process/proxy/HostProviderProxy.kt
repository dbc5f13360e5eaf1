/*
 * Lets another process query the host's data, trigger host actions and send notifications to the
 * host. It does this by registering anonymous CommonDataCallback objects with ProcessDataProvider
 * under integer ids: 1001–1008 for data, 1101–1104 for actions and 1201 for a notification. Each
 * callback captures the object passed to its register method and only reads or calls it when
 * getData runs, not at registration time. The reply is built by MessageUtils.fillMsg from the id
 * and, where there is one, a value. A single shared instance comes from getInstance or inst.
 */
package com.ke.data.process.proxy

import android.os.Message
import com.prirevio.process.callback.CommonDataCallback
import com.prirevio.process.provider.ProcessDataProvider
import com.cydetec.common.vr.util.MessageUtils
import com.ke.data.process.model.ProcessDigBean
import com.ke.data.process.source.host.IHostDataSource
import com.ke.data.process.source.host.IHostEventAction
import com.ke.data.process.source.host.IHostEventNotify
import com.cydetec.sdk.analytics.internal.util.GsonUtils

class HostProviderProxy {

    /**
     * Lazily created, process-wide singleton holder.
     */
    companion object {
        const val TAG = "HostProviderProxy"

        @Volatile
        private var instance: HostProviderProxy? = null

        /**
         * Double-checked locking: the unlocked read of the volatile field skips the lock once the
         * instance exists, and the second check inside synchronized stops two threads that both
         * saw null from each creating an instance.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: HostProviderProxy().also { instance = it }
        }

        fun inst() = getInstance()
    }

    /**
     * 注册宿主数据源提供对象
     */
    fun registerDataSourceProvider(dataSource: IHostDataSource) {
        // Running with ProcessDataProvider as the receiver lets registerMainDataProvider be called
        // without qualification.
        ProcessDataProvider.run {
            //登陆态
            registerMainDataProvider(1001, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    // The property is read on every request, so a change in dataSource shows up in
                    // the next reply without registering again.
                    val d: Any? = dataSource.loginState
                    return MessageUtils.fillMsg(1001, d)
                }
            })
            //环境态
            registerMainDataProvider(1002, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val d: Any? = dataSource.isDebugEnvironment
                    return MessageUtils.fillMsg(1002, d)
                }
            })

            //静态信息：渠道、版本等信息
            registerMainDataProvider(1003, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val d: Any? = dataSource.staticData
                    return MessageUtils.fillMsg(1003, d)
                }
            })

            //UA信息
            registerMainDataProvider(1004, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val d: Any? = dataSource.userAgent
                    return MessageUtils.fillMsg(1004, d)
                }
            })
            //token信息
            registerMainDataProvider(1005, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val d: Any? = dataSource.accessToken
                    return MessageUtils.fillMsg(1005, d)
                }
            })
            //网络请求头信息
            registerMainDataProvider(1006, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val d: Any? = dataSource.netHeaderInfo
                    return MessageUtils.fillMsg(1006, d)
                }
            })
            //cookie信息
            registerMainDataProvider(1007, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val d: Any? = dataSource.cookieDataInfo
                    return MessageUtils.fillMsg(1007, d)
                }
            })
            //其他设置属性信息数据
            registerMainDataProvider(1008, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val bundle = msg.data
                    val d: Any?
                    d = if (bundle != null) {
                        dataSource.getCustomData(bundle.getInt("msgId"), bundle.getString("param"))
                    } else {
                        null
                    }
                    return MessageUtils.fillMsg(1008, d)
                }
            })
            //批量注册（空表）
            registerMainDataProvider(LinkedHashMap())
        }
    }

    /**
     * 注册事件的实际处理对象（登陆、分享）
     */
    fun registerEventActionProvider(eventAction: IHostEventAction) {
        // Action callbacks run the host action synchronously inside getData, before the reply is
        // built.
        ProcessDataProvider.run {
            //执行宿主登录
            registerMainDataProvider(1101, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    eventAction.doLoginAction()
                    // The reply carries only the id, so the caller learns only that the action was
                    // invoked.
                    return MessageUtils.fillMsg(1101)
                }
            })
            //执行分享
            registerMainDataProvider(1102, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    eventAction.doShareAction()
                    return MessageUtils.fillMsg(1102)
                }
            })
            //特殊事件：点赞
            registerMainDataProvider(1103, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    // The message value taken by MessageUtils.getMsgVal is parsed as JSON into a
                    // ProcessDigBean before being handed to the action.
                    val digBean = GsonUtils.toObject(MessageUtils.getMsgVal(msg), ProcessDigBean::class.java)
                    eventAction.doSendDigAction(digBean)
                    return MessageUtils.fillMsg(1103)
                }
            })
            //自定义事件
            registerMainDataProvider(1104, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val bundle = msg.data
                    val d: Any?
                    d = if (bundle != null) {
                        // Same unpacking as the custom data id, but the return value of
                        // doCustomAction becomes the reply value.
                        eventAction.doCustomAction(bundle.getInt("msgId"), bundle.getString("param"))
                    } else {
                        null
                    }
                    return MessageUtils.fillMsg(1104, d)
                }
            })
        }
    }

    /**
     * 注册通知的实际处理对象
     */
    fun registerEventNotifyProvider(eventNotify: IHostEventNotify) {
        ProcessDataProvider.run {
            //通知：自定义通知
            registerMainDataProvider(1201, object : CommonDataCallback {
                override fun getData(msg: Message): Message {
                    val bundle = msg.data
                    // The notification is delivered only when a Bundle is present; a reply is
                    // returned either way.
                    if (bundle != null) {
                        eventNotify.onCustomNotify(bundle.getInt("msgId"), bundle.getString("param"))
                    }
                    return MessageUtils.fillMsg(1103)
                }
            })
        }
    }
}
