/*
 * Callback that receives the Message to be sent again.
 */
package com.cydetec.zhidao.module.chat.discussion.interfaces;

import com.cydetec.zhidao.module.chat.discussion.Message;

/**
 * 重发消息的接口实现
 */
public interface ResendListener {

    void resend(Message message);
}
