/*
 * Wraps a QuestionItemView and forwards bind and the resend listener to it; the image preview hook
 * stays the base no-op.
 */
package chat.holder;

import android.content.Context;

import chat.ChatMessage;
import chat.base.ResendListener;
import com.cydetec.zhidao.module.chat.discussion.view.QuestionItemView;

public class QuestionViewHolder extends ChatViewHolder<ChatMessage> {
    private QuestionItemView chatView;

    public QuestionViewHolder(Context context) {
        super(new QuestionItemView(context));
        chatView = (QuestionItemView) itemView;
    }

    @Override
    public void recycle() {
        super.recycle();
        // On recycle the view gets a showBottomPadding call instead of a recycle call, unlike the
        // other chat holders.
        chatView.showBottomPadding();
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
