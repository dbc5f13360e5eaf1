/*
 * Gives each side one set of entry points for two-way messaging between processes. Every client
 * call goes to ServerProcessHelper's single instance, every server call goes to
 * ClientProcessHelper's single instance, and provider registration goes to VRProcessConfigHelper.
 * Each side calls its init method before sending and its release method when it is done.
 */
package com.ke.live.presenter.process

import android.content.Context
import android.os.Message

import com.ke.live.presenter.process.client.ClientProcessHelper
import com.ke.live.presenter.process.pconfig.IProcessDataProvider
import com.ke.live.presenter.process.pconfig.VRProcessConfigHelper
import com.ke.live.presenter.process.server.ServerProcessHelper

object VRProcessManager {
    // 初始化客户端，连接服务端进程
    fun clientInit(context: Context, callback: ((msg: Message) -> Unit)? = null) {
        ServerProcessHelper.getInstance().initServerProcess(context, callback)
    }

    // 客户端发送消息并获取返回结果
    fun clientSendMsgWithReturn(msg: Message): Message? {
        return ServerProcessHelper.getInstance().sendMsgWithReturn(msg)
    }

    // 客户端发送消息
    fun clientSendMsg(msg: Message) {
        ServerProcessHelper.getInstance().sendMsg(msg)
    }

    // 注册客户端数据提供者，通过key映射
    fun <T : IProcessDataProvider> clientRegisterDataProvider(key: Int, provider: T) {
        VRProcessConfigHelper.registerClientDataProvider(key, provider)
    }

    // 取消注册数据提供者
    fun clientUnRegisterDataProvider(key: Int) {
        VRProcessConfigHelper.unRegisterClientDataProvider(key)
    }

    // 初始化服务端，连接客户端进程
    fun serverInit(context: Context, callback: ((msg: Message) -> Unit)? = null) {
        ClientProcessHelper.getInstance().initClientProcess(context, callback)
    }

    // 服务端发送消息并等待返回
    fun serverSendMsgWithReturn(msg: Message): Message? {
        return ClientProcessHelper.getInstance().sendMsgWithReturn(msg)
    }

    // 服务端发送消息
    fun serverSendMsg(msg: Message) {
        ClientProcessHelper.getInstance().sendMsg(msg)
    }

    // 注册服务端数据提供者，通过key映射
    fun <T : IProcessDataProvider> serverRegisterDataProvider(key: Int, provider: T) {
        VRProcessConfigHelper.registerServerDataProvider(key, provider)
    }
    // 取消注册数据提供者
    fun serverUnRegisterDataProvider(key: Int) {
        VRProcessConfigHelper.unRegisterServerDataProvider(key)
    }

    //客户端释放
    fun releaseClientProcess() {
        ServerProcessHelper.getInstance().release()
    }

    //服务端释放
    fun releaseServerProcess() {
        ClientProcessHelper.getInstance().release()
    }
}
