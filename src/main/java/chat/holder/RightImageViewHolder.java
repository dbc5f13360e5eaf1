/*
 * Wraps a RightImageItemView and forwards bind, recycle, the image preview callback and the resend
 * listener to it, which makes it the only holder here that overrides every hook of ChatViewHolder.
 */
package chat.holder;

import android.content.Context;

import app.widget.StringCallback2;
import chat.ChatMessage;
import chat.base.ResendListener;
import com.cydetec.zhidao.module.chat.discussion.view.RightImageItemView;

public class RightImageViewHolder extends ChatViewHolder<ChatMessage> {
    private RightImageItemView chatView;

    public RightImageViewHolder(Context context) {
        super(new RightImageItemView(context));
        // itemView is the view passed to super just above, so the cast always matches.
        chatView = (RightImageItemView) itemView;
    }

    @Override
    public void recycle() {
        super.recycle();
        chatView.recycle();
    }

    @Override
    public void setImagePreviewListener(StringCallback2 callback) {
        chatView.setImagePreviewListener(callback);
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
