/*
 * Wraps a LiveRewardItemView and forwards bind to it; recycle and both listener hooks keep the
 * base no-op behaviour.
 */
package chat.holder;

import android.content.Context;

import chat.ChatMessage;
import com.cydetec.zhidao.module.chat.discussion.view.LiveRewardItemView;

public class LiveRewardViewHolder extends ChatViewHolder<ChatMessage> {
    private LiveRewardItemView chatView;

    public LiveRewardViewHolder(Context context) {
        super(new LiveRewardItemView(context));
        chatView = (LiveRewardItemView) itemView;
    }

    @Override
    public void bind(ChatMessage item) {
        chatView.bind(item);
    }
}
