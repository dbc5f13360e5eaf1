/*
 * Contract for a long-connection transport that is initialized with CmqParam, sends commands
 * identified by an integer task id, and delivers pushed messages and login-invalid notices to
 * registered listeners. MarsLongConnChannel and NettyLongConnChannel implement it, and both act on
 * task ids 1, 1281 and 1282.
 */
package com.cydetec.sdk.cmq;

import android.content.Context;

import com.cydetec.sdk.cmq.bean.CmqParam;
import com.cydetec.sdk.cmq.itf.CallBackListener;
import com.cydetec.sdk.cmq.itf.CmqMsgListener;
import com.cydetec.sdk.cmq.itf.LoginSignatureListener;
import com.cydetec.sdk.cmq.marswrapper.BaseCmdResponse;

import java.util.Map;

public interface ILongConnChannel {
    /**
     * Listeners added here receive a LoginInvalidInfo when the connection's authentication reports
     * failure.
     */
    void addLoginSignatureListener(LoginSignatureListener loginSignatureListener);

    /**
     * Removes every login listener at once; in both implementations, message listeners are left
     * untouched.
     */
    void clearLoginSigntureListener();

    /**
     * 长连接初始化
     */
    void init(Context context, CmqParam param);

    /**
     * 长连接注册消息接收回调
     *
     * @param CmqMsgListener 消息回调
     */
    void registerCmqMsgListener(CmqMsgListener CmqMsgListener);

    /**
     * 长连接发送消息
     *
     * @param taskId   消息标志位
     * @param data     发送内容
     * @param callBack 发送之后的回调
     */
    void sendMsgByLongLinkChannel(int taskId, Map<String, String> data, CallBackListener<BaseCmdResponse> callBack);


    /**
     * 反注册 消息接收回调
     */
    void unregisterCmqMsgListener(CmqMsgListener CmqMsgListener);


    /**
     * 长链接资源释放
     */
    void release();

}
