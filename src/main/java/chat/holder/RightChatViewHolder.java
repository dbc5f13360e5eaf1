/*
 * Wraps a RightChatItemView as itemView and forwards bind, recycle and the resend listener to it,
 * while image preview stays the base no-op. The constructor's cast always matches because super
 * received that same view instance.
 */
package chat.holder;

import android.content.Context;

import chat.ChatMessage;
import chat.base.ResendListener;
import com.cydetec.zhidao.module.chat.discussion.view.RightChatItemView;

public class RightChatViewHolder extends ChatViewHolder<ChatMessage> {
    private RightChatItemView chatView;

    public RightChatViewHolder(Context context) {
        super(new RightChatItemView(context));
        chatView = (RightChatItemView) itemView;
    }

    @Override
    public void recycle() {
        super.recycle();
        chatView.recycle();
    }

    @Override
    public void setResendListener(ResendListener listener) {
        chatView.setResendListener(listener);
    }

    @Override
    public void bind(ChatMessage item) {
        chatView.bind(item);
    }
}
