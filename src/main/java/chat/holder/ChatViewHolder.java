/*
 * Base RecyclerView holder for chat rows: each subclass wraps one item view and implements bind
 * for its ChatItem type. recycle, setImagePreviewListener and setResendListener do nothing here,
 * so only holders whose views support them override these hooks.
 */
package chat.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.StringCallback2;
import chat.base.ChatItem;
import chat.base.ResendListener;

public abstract class ChatViewHolder<T extends ChatItem> extends RecyclerView.ViewHolder {
    public ChatViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item);

    /**
     * item回收
     */
    public void recycle() {
    }

    /**
     * 设置图片预览点击事件
     */
    public void setImagePreviewListener(StringCallback2 callback) {
    }

    /**
     * 设置重新发送点击事件
     */
    public void setResendListener(ResendListener listener) {
    }
}
