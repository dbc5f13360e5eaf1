/*
 * Callbacks a chat screen receives when the room opens or fails to open, when history arrives,
 * when a message changes and when a new message is appended.
 */
package com.cydetec.zhidao.module.chat.discussion.interfaces;

import android.support.annotation.Nullable;

import com.cydetec.zhidao.module.chat.discussion.Message;

import java.util.ArrayList;

/**
 * 提供给所有使用cmq的View的接口
 */
public interface IConversationView {

    /**
     * Implementation whose every method does nothing; it can be passed where a view is required so
     * callers need no null check.
     */
    IConversationView NULL = new IConversationView() {
        @Override
        public void onOpenSuccess() {

        }

        // Accepts a null list, as the interface annotation allows, and ignores it.
        @Override
        public void fetchHistoryResult(@Nullable ArrayList<Message> list) {

        }

        @Override
        public void onOpenFailure() {

        }

        @Override
        public void updateMessage(Message message) {

        }

        @Override
        public void onMessageAppend() {

        }
    };

    /**
     * 进入聊天室成功，可以发消息了
     */
    void onOpenSuccess();

    /**
     * 初始化历史消息的结果回调
     *
     * @param list 返回的是Message，不是CmqMsgBean
     */
    void fetchHistoryResult(@Nullable ArrayList<Message> list);

    /**
     * 进入聊天室失败，无法发消息
     */
    void onOpenFailure();

    /**
     * 某条消息被更新了
     */
    void updateMessage(Message message);

    /**
     * 聊天室新增了一条消息
     */
    void onMessageAppend();
}
