/*
 * Chat list item that renders a message into one TextView. An optional role icon is placed as an
 * image span over a leading space. The text is either plain "nickname：text" or notice text with a
 * coloured, optionally clickable range. The send-failure indicator follows sendSucceeded.
 */
package im.notice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ke.live.im.entity.Message;
import com.ke.live.im.entity.SendMessage;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.utils.SpannableHelper;
import com.cydetec.zhidao.live.utils.TextViewHelper;

import app.dialog2.VerticalCenterImageSpan;

import java.util.List;

public class ImNoticeItem extends OrdinaryAdapter.Item {

    /**
     * May be null, in which case bindView draws nothing.
     */
    protected Message message;

    /**
     * Starts true, so the failure icon stays hidden until setSendSucceeded(false).
     */
    private boolean sendSucceeded = true;

    public ImNoticeItem(Message message) {
        this.message = message;
    }

    /**
     * Changes the notice object in place. Empty text becomes one space in white with range 0..0.
     * Indices at or past the length are clamped: for "hello" with start 7 and end 9, the result is
     * start 0 and end 4.
     */
    private void normalizeNotice(Message.NoticeContent notice) {
        if (TextUtils.isEmpty(notice.text)) {
            notice.text = " ";
            notice.spanColor = "#FFFFFFFF";
            notice.startIndex = 0;
            notice.endIndex = 0;
            return;
        }

        if (TextUtils.isEmpty(notice.spanColor)) {
            notice.spanColor = "#FFFFFFFF";
        }

        int length = notice.text.length();
        notice.startIndex = notice.startIndex < length ? notice.startIndex : 0;
        notice.endIndex = notice.endIndex < length ? notice.endIndex : length - 1;
    }


    private Drawable getDrawableCompat(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.model_im_msg_layout;
    }

    @Override
    public void bindView(OrdinaryAdapter.ViewHolder holder) {
        super.bindView(holder);

        if (null == message || null == holder)
            return;
        TextView text = (TextView) holder.getView(R.id.tv_msg);
        // Labels 1, 2 and 99 choose an icon; any other label leaves drawableLeft null.
        int label = -1;
        Drawable drawableLeft = null;
        if (null != message.fromUserInfo) {
            label = message.fromUserInfo.label;
            if (label == 1) {
                drawableLeft = getDrawableCompat(text.getContext(), R.drawable.icon_live_office);
            } else if (label == 2) {
                drawableLeft = getDrawableCompat(text.getContext(), R.drawable.icon_student);
            } else if (label == 99) {
                drawableLeft = getDrawableCompat(text.getContext(), R.drawable.icon_live_notice);
            }
        }
        Message.NoticeContent notice = getNoticeContent();
        if (null == notice) {
            // Two leading spaces, with the image span over index 0..1 standing in for the first
            // one.
            TextViewHelper.setText(text, SpannableHelper.generateImageSpan("  " + buildPlainText(), drawableLeft, 0, 1));
        } else {
            normalizeNotice(notice);
            VerticalCenterImageSpan imgSpan = SpannableHelper.generateImageSpan(drawableLeft);
            // The four-space prefix shifts notice indices by 4: start 2 and end 5 become span
            // 6..9, while the icon sits at 0..1.
            SpannableString colorSpan = SpannableHelper.generateForegroundColorSpan("    " + notice.text, Color.parseColor(notice.spanColor),
                    notice.startIndex + 4, notice.endIndex + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(notice.clickUrl)) {
                // The cast requires the TextView's context to be a FragmentActivity.
                ClickableSpan clickSpan = SpannableHelper.generateClickableSpan((FragmentActivity) text.getContext(), notice.clickUrl);
                if (null != colorSpan) {
                    colorSpan.setSpan(clickSpan, notice.startIndex + 4, notice.endIndex + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            if (null != imgSpan && null != colorSpan) {
                colorSpan.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            TextViewHelper.setText(text, colorSpan);
        }

        View sendFailedIcon = holder.getView(R.id.fl_send_message_failed);
        sendFailedIcon.setVisibility(sendSucceeded ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds nickname plus a full-width colon, then text-payload text and face-payload data in
     * order. Other payload types are skipped. A null message gives "".
     */
    private String buildPlainText() {
        StringBuilder builder = new StringBuilder();
        if (null == message) {
            return builder.toString();
        }

        if (null != message.fromUserInfo) {
            builder.append(message.fromUserInfo.nickname);
            builder.append("：");
        }

        if (message.payload == null || message.payload.isEmpty()) {
            return builder.toString();
        }

        for (Message.Payload payload : message.payload) {
            if (payload instanceof Message.TextPayload) {
                builder.append(((Message.TextPayload) payload).content.text);
            } else if (payload instanceof Message.FacePayload) {
                builder.append(((Message.FacePayload) payload).content.data);
            }
        }

        return builder.toString();
    }

    /**
     * A notice exists only for a SendMessage with requestMsgType 3 whose first payload is a notice
     * payload. Every other message renders as plain text.
     */
    private Message.NoticeContent getNoticeContent() {
        if (message instanceof SendMessage) {
            if (((SendMessage) message).requestMsgType == 3) {
                List<Message.Payload> payloads = ((SendMessage) message).payload;
                if (payloads == null || payloads.isEmpty()) {
                    return null;
                }

                Message.Payload payload = ((SendMessage) message).payload.get(0);
                if (payload.isNoticePayload()) {
                    return ((Message.NoticePayload) payload).content;
                }
            }
        }
        return null;
    }

    public Message getMessage() {
        return message;
    }

    public boolean isSendSucceeded() {
        return sendSucceeded;
    }

    public void setSendSucceeded(boolean sendSucceeded) {
        this.sendSucceeded = sendSucceeded;
    }
}
