/*
 * Contract between app code and the Mars network service. Callers submit tasks with send and stop
 * them with cancel. They register a receiver for pushes and errors, and they update the account
 * and foreground state that the service forwards to Mars.
 */
package com.cydetec.sdk.mars;

import android.os.Bundle;

public interface IMarsService {

    /**
     * mars异步发送请求
     *
     * @param task    请求体，内部会基于{@linkplain MarsTaskWrapper#req2buf()}方法serialize成二进制body发送出去
     * @param bundle  其中包含属性如下： {@code host} 请求地址 {@code cgi_path} 通道路径配置
     *                {@code long_support} 支持长连 Boolean {@code short_support} 支持短链 Boolean
     *                {@code cmd_id} 命令号 Integer
     */
    int send(MarsTaskWrapper task, Bundle bundle);

    /**
     * 取消mars请求
     *
     * @param taskID httpTaskID
     */
    void cancel(int taskID);

    /**
     * 设置业务侧回调接口对象
     */
    void setMessageReceiver(MarsMessageReceiver messageReceiver);

    /**
     * set mars service runtime info
     *
     * @param uin account uin
     */
    void setAccountInfo(long uin, String userName);

    /**
     * set mars service runtime info
     *
     * @param isForeground whether in foreground
     */
    void setForeground(boolean isForeground);

}
