/*
 * Holder for the current user's image messages around a RightImageItemView; it is the only holder
 * here that overrides both listener hooks, passing resend callbacks straight to the view and
 * adapting image previews, and it pads the last item like the other message holders.
 */
package com.cydetec.zhidao.module.chat.discussion.holder;

import android.content.Context;

import com.cydetec.zhidao.module.chat.ImagePreviewListener;
import com.cydetec.zhidao.module.chat.discussion.Message;
import com.cydetec.zhidao.module.chat.discussion.interfaces.ResendListener;
import com.cydetec.zhidao.module.chat.discussion.view.RightImageItemView;

public class RightImageViewHolder extends BaseChatViewHolder<Message> {

    private RightImageItemView view;

    public RightImageViewHolder(Context context) {
        super(new RightImageItemView(context));
        view = (RightImageItemView) itemView;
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
        view.setResendListener(resendListener);
    }

    @Override
    public void setImagePreviewListener(ImagePreviewListener l) {
        // The method reference is bound to l when it is evaluated, so a null l throws here rather
        // than later in the view.
        view.setImagePreviewListener(l::imagePreview);
    }
}
