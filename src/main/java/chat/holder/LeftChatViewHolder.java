/*
 * Holds a LeftChatItemView created from the context and forwards bind and recycle to it; that view
 * is both the holder's itemView and the typed chatView field.
 */
package chat.holder;

import android.content.Context;

import chat.ChatMessage;
import com.cydetec.zhidao.module.chat.discussion.view.LeftChatItemView;

public class LeftChatViewHolder extends ChatViewHolder<ChatMessage> {
    private LeftChatItemView chatView;

    public LeftChatViewHolder(Context context) {
        super(new LeftChatItemView(context));
        chatView = (LeftChatItemView) itemView;
    }

    @Override
    public void recycle() {
        super.recycle();
        chatView.recycle();
    }

    @Override
    public void bind(ChatMessage item) {
        chatView.bind(item);
    }
}
