/*
 * Holder for reward messages: it wraps a LiveRewardItemView and hands each bound Message to it; it
 * keeps the empty base lastItem, so the last reward row gets no extra bottom padding.
 */
package com.cydetec.zhidao.module.chat.discussion.holder;

import android.content.Context;

import com.cydetec.zhidao.module.chat.discussion.Message;
import com.cydetec.zhidao.module.chat.discussion.view.LiveRewardItemView;

/**
 * 打赏ViewHolder
 */

public class LiveRewardChatViewHolder extends BaseChatViewHolder<Message> {

    private LiveRewardItemView view;

    public LiveRewardChatViewHolder(Context context) {
        super(new LiveRewardItemView(context));
        view = (LiveRewardItemView) itemView;
    }

    @Override
    public void bindData(Message data) {
        view.bind(data);
    }
}
