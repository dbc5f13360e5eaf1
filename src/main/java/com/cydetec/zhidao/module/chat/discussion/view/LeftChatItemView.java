/*
 * Left-aligned text message row: it reuses all binding from ChatTextItemView and only supplies
 * merge_left_chat_item, which the superclass inflates during construction.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cydetec.zhidao.R;

/**
 * Left-aligned text message row that only supplies its layout; the returned id is read from the
 * superclass constructor.
 */
public class LeftChatItemView extends ChatTextItemView {
    public LeftChatItemView(Context context) {
        super(context);
    }

    public LeftChatItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftChatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.merge_left_chat_item;
    }
}
