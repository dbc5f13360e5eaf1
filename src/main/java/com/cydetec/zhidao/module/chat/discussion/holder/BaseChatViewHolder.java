/*
 * Abstract RecyclerView holder typed by the chat item it binds; subclasses must implement
 * bindData, while lastItem, setResendListener and setImagePreviewListener are empty hooks that
 * only some subclasses override.
 */
package com.cydetec.zhidao.module.chat.discussion.holder;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.cydetec.zhidao.module.chat.ImagePreviewListener;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ChatItem;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ResendListener;

/**
 * 聊天item基类。
 */
public abstract class BaseChatViewHolder<T extends ChatItem> extends RecyclerView.ViewHolder {

    public BaseChatViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Takes an item of the holder's own type T, so one holder class serves one item shape.
     */
    public abstract void bindData(T data);

    /**
     * 针对 TimeItem 类型以及 LiveRewardMessage 类型无效
     */
    public void lastItem() {
    }

    /**
     * 处理重发消息
     */
    public void setResendListener(ResendListener resendListener) {
    }

    /**
     * 处理图片预览
     */
    public void setImagePreviewListener(ImagePreviewListener l) {

    }

}
