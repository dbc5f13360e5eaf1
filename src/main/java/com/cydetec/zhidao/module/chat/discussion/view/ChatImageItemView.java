/*
 * Renders one image chat message. A subclass supplies the layout through getLayoutResId, init
 * inflates it and wires the image's click to this view, and bind fills the nickname, avatar,
 * badges and picture. The header is refreshed only when a different Message object arrives. The
 * picture is reloaded only when its URL or local path differs from the one stored on the ImageView
 * under a view tag, so rebinding the same content does no work. Tapping the picture hands a path
 * to the preview callback.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.image2.ImageLoader2;

import com.cydetec.zhidao.module.chat.ChatImageUtil;
import app.widget.StringCallback2;

import com.cydetec.zhidao.module.chat.discussion.Message;

public abstract class ChatImageItemView extends RelativeLayout implements View.OnClickListener {
    protected ImageView avatarImage;
    protected TextView nicknameText;
    protected ImageView tagPositive;
    protected ImageView tagAssistant;
    protected ImageView tagSofa;
    protected ImageView messageImage;
    protected View bottomPadding;

    protected Message item;

    private StringCallback2 previewListener;

    public ChatImageItemView(Context context) {
        super(context);
        init(context, null);
    }

    public ChatImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChatImageItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private int getPathTagKey() {
        return R.id.chat_image_path_key;
    }

    /**
     * Runs from every constructor, so getLayoutResId is called before a subclass's own field
     * initialisers have run; implementations must return a constant.
     */
    protected void init(Context context, AttributeSet attrs) {
        inflate(context, getLayoutResId(), this);

        avatarImage = findViewById(R.id.image_avatar);
        nicknameText = findViewById(R.id.text_nickname);
        tagPositive = findViewById(R.id.image_tag_positive);
        tagAssistant = findViewById(R.id.image_tag_assistant);
        tagSofa = findViewById(R.id.image_tag_sofa);
        messageImage = findViewById(R.id.image_message);
        bottomPadding = findViewById(R.id.view_bottom_padding);

        messageImage.setOnClickListener(this);
    }

    protected abstract int getLayoutResId();

    private float scaleImageView(ImageView imageView, int pixelWidth, int pixelHeight) {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        int maxWidth = wm.getDefaultDisplay().getWidth();// 获得屏幕宽度
        if (pixelWidth == 0 || pixelHeight == 0) {
            pixelWidth = maxWidth;
            pixelHeight = pixelWidth;
        }
        // The longer side is scaled to a third of the screen width, keeping the aspect ratio. On a
        // 1080 px screen a 400×200 image gives 1080 / 3 / 400 = 0.9, so the view becomes 360×180.
        // A zero width or height falls back to a screen-wide square, giving 360×360.
        float maxSize = pixelWidth > pixelHeight ? pixelWidth : pixelHeight;

        // 图片最大宽度为屏幕宽度的三分之一
        float scaleValue = maxWidth / 3.0F / maxSize;

        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.height = (int) (pixelHeight * scaleValue);
        para.width = (int) (pixelWidth * scaleValue);
        imageView.setLayoutParams(para);

        return scaleValue;
    }

    public void bind(Message message) {
        // Compared by reference, not equals: a new Message object with identical content still
        // refreshes the header, while the same object skips it.
        if (item != message) {
            item = message;

            String text = message.getNickname();
            // The nickname is cut with an ending ellipsis to fit 115 dp, measured with the label's
            // own paint.
            text = TextUtils.ellipsize(text, nicknameText.getPaint(), ScreenUtil2.dp2px(115), TextUtils.TruncateAt.END).toString();
            nicknameText.setText(text);
            ImageLoader2.loadAvatar(getContext(), message.getAvatarUrl(), R.mipmap.icon_user_avatar_default,
                    R.mipmap.icon_user_avatar_default, avatarImage);

            tagPositive.setVisibility(message.isTagPositive() ? VISIBLE : GONE);
            tagAssistant.setVisibility(message.isTagAssistant() ? VISIBLE : GONE);
            tagSofa.setVisibility(message.isTagSofa() ? VISIBLE : GONE);
        }
        message.getMessage();

        // A network URL takes precedence; the local path is used only when getImagePath(true) is
        // empty.
        String url = message.getImagePath(true);
        if (TextUtils.isEmpty(url)) {
            String path = message.getImageLocalPath();
            // An empty path never matches the stored tag, so it is rescaled and handed to the
            // loader on every bind; a non-empty path is reloaded only when it differs from the
            // tag.
            if (TextUtils.isEmpty(path) || (!path.equals(messageImage.getTag(getPathTagKey())))) {
                scaleImageView(messageImage, message.getWidth(), message.getHeight());
                messageImage.setTag(getPathTagKey(), path);
                // 没有网络图片时，显示本地路径的图片
                ChatImageUtil.getInstance().loadLoacal(path, messageImage);
            }
        } else {
            // The tag holds the last loaded URL, so a recycled row rebound to the same URL keeps
            // its current bitmap and size.
            if (!url.equals(messageImage.getTag(getPathTagKey()))) {
                scaleImageView(messageImage, message.getWidth(), message.getHeight());
                ChatImageUtil.getInstance().loadUrl(url, messageImage);
                messageImage.setTag(getPathTagKey(), url);
            }
        }

        // Every bind hides the padding; callers that want it for this row call showBottomPadding
        // after bind.
        bottomPadding.setVisibility(GONE);
    }

    public void showBottomPadding() {
        bottomPadding.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.image_message: {
                // Preview uses getImagePath(false), not the variant bind displays, and nothing is
                // sent when it is empty or no listener is set.
                String url = item.getImagePath(false);
                if (!TextUtils.isEmpty(url)) {
                    if (previewListener != null) {
                        previewListener.onResult(url);
                    }
                }
            }
        }
    }

    public void setImagePreviewListener(StringCallback2 listener) {
        previewListener = listener;
    }
}
