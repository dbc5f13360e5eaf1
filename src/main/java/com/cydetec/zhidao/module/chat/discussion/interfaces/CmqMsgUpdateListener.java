package com.cydetec.zhidao.module.chat.discussion.interfaces;

import com.cydetec.sdk.cmq.bean.CmqMsgBean;

/**
 * 单独提取的监听cmq消息更新的接口，方便解耦cmq sdk.
 */
public interface CmqMsgUpdateListener {

    /**
     * cmq消息变化通知
     */
    void onMsgUpdated(CmqMsgBean cmqMsgBean);
}
