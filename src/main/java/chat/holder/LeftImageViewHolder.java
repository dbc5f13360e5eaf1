/*
 * Wraps a LeftImageItemView as the holder's itemView and forwards bind, recycle and the image
 * preview callback to it. Resending is not overridden, so setResendListener stays the base no-op
 * for this row.
 */
package chat.holder;

import android.content.Context;

import app.widget.StringCallback2;
import chat.ChatMessage;
import com.cydetec.zhidao.module.chat.discussion.view.LeftImageItemView;

public class LeftImageViewHolder extends ChatViewHolder<ChatMessage> {
    private LeftImageItemView chatView;

    public LeftImageViewHolder(Context context) {
        super(new LeftImageItemView(context));
        chatView = (LeftImageItemView) itemView;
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
    public void bind(ChatMessage item) {
        chatView.bind(item);
    }
}
