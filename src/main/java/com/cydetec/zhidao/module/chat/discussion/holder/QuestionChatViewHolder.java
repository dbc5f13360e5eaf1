/*
 * Holder for question messages built around a QuestionItemView; it hands each bound Message to the
 * view, adds bottom padding when it is the last item, and passes the resend listener straight
 * through to the view.
 */
package com.cydetec.zhidao.module.chat.discussion.holder;

import android.content.Context;

import com.cydetec.zhidao.module.chat.discussion.Message;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ResendListener;
import com.cydetec.zhidao.module.chat.discussion.view.QuestionItemView;

public class QuestionChatViewHolder extends BaseChatViewHolder<Message> {

    private QuestionItemView view;

    public QuestionChatViewHolder(Context context) {
        super(new QuestionItemView(context));
        view = (QuestionItemView) itemView;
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
        // No reference is kept here; only the view holds the listener.
        view.setResendListener(resendListener);
    }

}
