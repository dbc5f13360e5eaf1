/*
 * Holder for time separator rows: it takes a TimeItem instead of a Message and passes it to
 * TimeItemView.bindTime, leaving lastItem and both listener hooks as the base no-ops.
 */
package com.cydetec.zhidao.module.chat.discussion.holder;

import android.content.Context;

import com.cydetec.zhidao.module.chat.discussion.TimeItem;
import com.cydetec.zhidao.module.chat.discussion.view.TimeItemView;

/**
 * 聊天时间itemView
 */

public class TimeChatViewHolder extends BaseChatViewHolder<TimeItem> {

    private TimeItemView view;

    public TimeChatViewHolder(Context context) {
        super(new TimeItemView(context));
        view = (TimeItemView) itemView;
    }

    @Override
    public void bindData(TimeItem data) {
        view.bindTime(data);
    }

}
