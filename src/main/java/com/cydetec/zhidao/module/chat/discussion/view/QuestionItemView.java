/*
 * Renders the user's own question in the chat list. bind puts a blue "#提问# " tag before the text
 * and fills the nickname and avatar, then updateSendState mirrors the Message's state in a
 * progress bar and two failure views. Both failure views are clickable and pass the bound Message
 * to a ResendListener. While a message is in state 1 and marked as a first send, the view polls
 * its state once a second instead of showing the progress bar.
 */
package com.cydetec.zhidao.module.chat.discussion.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import app.share.ProgressBarTinter;

import app.image2.ImageLoader2;

import com.cydetec.zhidao.module.chat.discussion.Message;

import com.cydetec.zhidao.module.chat.discussion.interfaces.ResendListener;

public class QuestionItemView extends RelativeLayout implements View.OnClickListener {
    private ImageView avatarImage;
    private TextView nicknameText;
    private TextView messageText;
    private View bottomPadding;
    private ProgressBar sendingProgress;
    private View sendFailedText;
    private View sendFailedImage;

    private Message item;

    private ResendListener resendListener;

    public QuestionItemView(Context context) {
        super(context);
        init(context, null);
    }

    public QuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QuestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.merge_question_item, this);
        setClipChildren(false);
        // Top padding is 26 dp and bottom padding −5 dp; clipChildren was turned off on the line
        // before, so children are not clipped at the view's bounds.
        setPadding(getPaddingLeft(), ScreenUtil2.dp2px(26), getPaddingRight(), ScreenUtil2.dp2px(-5));
        avatarImage = findViewById(R.id.image_avatar);
        nicknameText = findViewById(R.id.text_nickname);
        messageText = findViewById(R.id.text_message);
        bottomPadding = findViewById(R.id.view_bottom_padding);
        sendingProgress = findViewById(R.id.progress_bar_sending);

        sendFailedText = findViewById(R.id.text_send_failed);
        sendFailedImage = findViewById(R.id.image_send_failed);

        ProgressBarTinter.setProgressTint(sendingProgress, R.color.black_999999);

        sendFailedText.setOnClickListener(this);
        sendFailedImage.setOnClickListener(this);
    }

    private void updateSendState() {
        if (item == null) {
            return;
        }

        // State values come from Message; only 1 and 3 have their own handling, and any other
        // value hides all three indicators.
        int status = item.getState();
        switch(status) {
            case 1: {
                sendFailedText.setVisibility(GONE);
                sendFailedImage.setVisibility(GONE);

                // The delayed check reads the item field when it runs, so after a rebind it
                // follows the newer message. It reschedules every 1000 ms while state 1 and
                // isFirstSend both hold, and shows the progress bar once isFirstSend is false.
                if (item.isFirstSend()) {
                    // 稍后再次检查发送状态
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateSendState();
                        }
                    }, 1000);
                } else {
                    sendingProgress.setVisibility(VISIBLE);
                }
                break;
            }

            case 3: {
                // 发送失败
                sendingProgress.setVisibility(GONE);
                sendFailedText.setVisibility(VISIBLE);
                sendFailedImage.setVisibility(VISIBLE);
                break;
            }

            default: {
                sendingProgress.setVisibility(GONE);
                sendFailedText.setVisibility(GONE);
                sendFailedImage.setVisibility(GONE);
                break;
            }
        }
    }

    public void bind(Message message) {
        // Text, nickname and avatar are rewritten only for a different Message object, compared by
        // reference.
        if (item != message) {
            item = message;

            String text = message.getMessage();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("#提问# ");
            // The range 0 to 5 covers the four-character tag and its space; with
            // INCLUSIVE_EXCLUSIVE the message appended at index 5 does not take on the colour.
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_4a90e2)), 0, 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(text);
            messageText.setText(ssb);

            text = message.getNickname();
            text = TextUtils.ellipsize(text, nicknameText.getPaint(), ScreenUtil2.dp2px(115), TextUtils.TruncateAt.END).toString();
            nicknameText.setText(text);
            ImageLoader2.loadAvatar(getContext(), message.getAvatarUrl(), R.mipmap.icon_user_avatar_default,
                    R.mipmap.icon_user_avatar_default, avatarImage);
        }
        bottomPadding.setVisibility(GONE);

        // Runs on every bind, including a rebind of the same object, so a state change shows up
        // whenever the adapter rebinds the row.
        updateSendState();
    }

    public void showBottomPadding() {
        bottomPadding.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.image_send_failed:
            case R.id.text_send_failed: {
                if (resendListener != null) {
                    // Passes the Message last given to bind.
                    resendListener.resend(item);
                }
                break;
            }
        }
    }

    public void setResendListener(ResendListener listener) {
        resendListener = listener;
    }
}
