/*
 * Holder for left-side text messages: the constructor builds a LeftChatItemView as the item view,
 * bindData hands each Message to it, and lastItem adds its bottom padding.
 */
package com.cydetec.zhidao.module.chat.discussion.holder;

import android.content.Context;

import com.cydetec.zhidao.module.chat.discussion.Message;
import com.cydetec.zhidao.module.chat.discussion.view.LeftChatItemView;

/**
 * 左侧文本itemView
 */

public class LeftChatViewHolder extends BaseChatViewHolder<Message> {

    private LeftChatItemView view;

    public LeftChatViewHolder(Context context) {
        super(new LeftChatItemView(context));
        view = (LeftChatItemView) itemView;
    }

    @Override
    public void bindData(Message data) {
        view.bind(data);
    }

    @Override
    public void lastItem() {
        super.lastItem();
        view.showBottomPadding();
    }
}
