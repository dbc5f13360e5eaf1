/*
 * Left-aligned image message row: it reuses all scaling, loading and preview logic from
 * ChatImageItemView and only names the merge_left_chat_image_item layout.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cydetec.zhidao.R;

/**
 * Left-aligned image message row; its layout id is read from the superclass constructor, so it
 * must stay a constant.
 */
public class LeftImageItemView extends ChatImageItemView {
    public LeftImageItemView(Context context) {
        super(context);
    }

    public LeftImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeftImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.merge_left_chat_image_item;
    }
}
