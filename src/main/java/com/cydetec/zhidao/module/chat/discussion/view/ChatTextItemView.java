/*
 * Renders one text chat message. A subclass names the layout, init inflates it and caches the
 * header and body views, and bind fills the text, nickname, avatar and badges. Content is
 * rewritten only when a different Message object is bound, and the bottom padding is hidden on
 * every bind, so callers show it again with showBottomPadding afterwards.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.image2.ImageLoader2;

import com.cydetec.zhidao.module.chat.discussion.Message;

public abstract class ChatTextItemView extends RelativeLayout {
    protected ImageView avatarImage;
    protected TextView nicknameText;
    protected ImageView tagPositive;
    protected ImageView tagAssistant;
    protected ImageView tagSofa;
    protected TextView messageText;
    protected View bottomPadding;

    protected Message item;

    public ChatTextItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ChatTextItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChatTextItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Called from each constructor, so getLayoutResId runs before subclass fields are initialised
     * and must not depend on them.
     */
    protected void init(Context context, AttributeSet attrs) {
        inflate(context, getLayoutResId(), this);

        avatarImage = findViewById(R.id.image_avatar);
        nicknameText = findViewById(R.id.text_nickname);
        tagPositive = findViewById(R.id.image_tag_positive);
        tagAssistant = findViewById(R.id.image_tag_assistant);
        tagSofa = findViewById(R.id.image_tag_sofa);
        messageText = findViewById(R.id.text_message);
        bottomPadding = findViewById(R.id.view_bottom_padding);
    }

    public void bind(Message message) {
        // Reference comparison: rebinding the same object leaves the views untouched, so changes
        // made to that object after its first bind are not shown.
        if (item != message) {
            item = message;

            messageText.setText(message.getMessage());

            String text = message.getNickname();
            // Truncated with an ending ellipsis to 115 dp, measured with the label's paint.
            text = TextUtils.ellipsize(text, nicknameText.getPaint(), ScreenUtil2.dp2px(115), TextUtils.TruncateAt.END).toString();
            nicknameText.setText(text);
            ImageLoader2.loadAvatar(getContext(), message.getAvatarUrl(), R.mipmap.icon_user_avatar_default,
                    R.mipmap.icon_user_avatar_default, avatarImage);

            tagPositive.setVisibility(message.isTagPositive() ? VISIBLE : GONE);
            tagAssistant.setVisibility(message.isTagAssistant() ? VISIBLE : GONE);
            tagSofa.setVisibility(message.isTagSofa() ? VISIBLE : GONE);
        }
        // Runs even for the same message, so a row reused at another position starts without
        // padding.
        bottomPadding.setVisibility(GONE);
    }

    public void showBottomPadding() {
        bottomPadding.setVisibility(VISIBLE);
    }

    protected abstract int getLayoutResId();
}
