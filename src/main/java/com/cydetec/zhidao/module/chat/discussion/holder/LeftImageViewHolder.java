/*
 * Holder for left-side image messages, built like the text holder around a LeftImageItemView that
 * receives each Message and adds bottom padding for the last item.
 */
package com.cydetec.zhidao.module.chat.discussion.holder;

import android.content.Context;

import com.cydetec.zhidao.module.chat.ImagePreviewListener;
import com.cydetec.zhidao.module.chat.discussion.Message;
import com.cydetec.zhidao.module.chat.discussion.view.LeftImageItemView;

/**
 * 左侧图片itemView
 */

public class LeftImageViewHolder extends BaseChatViewHolder<Message> {

    private LeftImageItemView view;

    public LeftImageViewHolder(Context context) {
        super(new LeftImageItemView(context));
        view = (LeftImageItemView) itemView;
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
    public void setImagePreviewListener(ImagePreviewListener l) {
        // Adapts the module-level ImagePreviewListener to the view's own listener type through a
        // method reference, so each preview call from the view reaches l.imagePreview.
        view.setImagePreviewListener(l::imagePreview);
    }
}
