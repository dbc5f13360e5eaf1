/*
 * Holder for the current user's text messages: wraps a RightChatItemView, hands each Message to
 * it, pads the last item and passes a resend listener to the view.
 */
package com.cydetec.zhidao.module.chat.discussion.holder;

import android.content.Context;

import com.cydetec.zhidao.module.chat.discussion.Message;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ResendListener;
import com.cydetec.zhidao.module.chat.discussion.view.RightChatItemView;

/**
 * 我的消息的itemView
 */
public class RightChatViewHolder extends BaseChatViewHolder<Message> {

    private RightChatItemView view;
    private ResendListener resendListener;

    public RightChatViewHolder(Context context) {
        super(new RightChatItemView(context));
        view = (RightChatItemView) itemView;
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

    @Override
    public void setResendListener(ResendListener resendListener) {
        // The listener is kept on the holder as well as handed to the view, replacing any earlier
        // one in both places.
        this.resendListener = resendListener;
        view.setResendListener(resendListener);
    }
}
