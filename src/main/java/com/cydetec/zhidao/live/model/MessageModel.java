/*
 * Wraps one chat Message as a list-adapter model and renders it into a single TextView. bindData
 * first picks a badge drawable from the sender's label. For an ordinary message it shows the text
 * "nickname：content", built from the text and face payloads. For a SendMessage whose first payload
 * is a notice, it shows the notice text with a coloured range, which is clickable when a URL is
 * present. Before that, ensureNotice repairs the notice's fields in place. The send-success flag,
 * set from outside with setSendSuccess, controls whether the failure indicator is shown.
 */
package com.cydetec.zhidao.live.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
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

public class MessageModel extends OrdinaryAdapter.AbstractModelWrapper {

    public static final int MSG_SEND_SUCCESSED = 0;
    public static final int MSG_SEND_FAILED = 1;

    protected Message message;

    // 标记消息是否发送成功
    private boolean isSendSuccess = true;

    /**
     * A new model starts as sent successfully, so the failure indicator stays hidden until
     * setSendSuccess(false) is called and the row is rebound.
     */
    public MessageModel(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public void setSendSuccess(boolean sendSuccess) {
        isSendSuccess = sendSuccess;
    }

    public boolean isSendSuccess() {
        return isSendSuccess;
    }

    public int getLayoutRes() {
        return R.layout.model_im_msg_layout;
    }

    @Override
    public void bindData(OrdinaryAdapter.ViewHolderWrapper holder) {
        super.bindData(holder);
        // With no message or holder there is nothing to render, so the views keep whatever they
        // showed before.
        if (message == null || holder == null) {
            return;

        }

        TextView tvMsg = (TextView) holder.findViewById(R.id.tv_msg);

        Drawable badgeDrawable = null;

        // Only labels 1, 2 and 99 pick a badge. With no sender info or any other label,
        // badgeDrawable stays null, and the later image span steps depend on the helper's handling
        // of null.
        if (message.fromUserInfo != null) {
            switch (message.fromUserInfo.label) {
                case 1:
                    badgeDrawable = getDrawable(tvMsg.getContext(), R.drawable.icon_live_office);
                    break;
                case 2:
                    badgeDrawable = getDrawable(tvMsg.getContext(), R.drawable.icon_student);
                    break;
                case 99:
                    badgeDrawable = getDrawable(tvMsg.getContext(), R.drawable.icon_live_notice);
                    break;
            }
        }

        Message.NoticeContent noticeContent = unPackNotice();
        if (noticeContent == null) { // 正常消息

            // The two leading spaces give the badge image span a placeholder at range 0..1, and
            // the second space separates the badge from the nickname.
            TextViewHelper.setText(tvMsg, SpannableHelper.generateImageSpan("  " + unPackMsg(), badgeDrawable, 0, 1));
        } else { // 提示消息
            ensureNotice(noticeContent);

            VerticalCenterImageSpan imageSpan = SpannableHelper.generateImageSpan(badgeDrawable);
            // The notice text gets four leading spaces, so the colour range is shifted by 4 to
            // stay on the same characters. For example, startIndex 2 and endIndex 5 become 6..10
            // in the padded string.
            SpannableString spannableString = SpannableHelper.generateForegroundColorSpan("    " + noticeContent.text, Color.parseColor(noticeContent.spanColor), noticeContent.startIndex + 4, noticeContent.endIndex + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // 点击事件
            if (!TextUtils.isEmpty(noticeContent.clickUrl)) {
                // The TextView's context must be a FragmentActivity, or this cast throws a
                // ClassCastException.
                ClickableSpan clickableSpan = SpannableHelper.generateClickableSpan((FragmentActivity) tvMsg.getContext(), noticeContent.clickUrl);
                if (spannableString != null) {
                    spannableString.setSpan(clickableSpan, noticeContent.startIndex + 4, noticeContent.endIndex + 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            // The badge replaces the first padding space only when both the image span and the
            // text were built.
            if (imageSpan != null && spannableString != null) {
                spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            TextViewHelper.setText(tvMsg, spannableString);

        }

        // The failure indicator is visible only when isSendSuccess is false.
        holder.findViewById(R.id.fl_send_message_failed)
                .setVisibility(isSendSuccess ? View.GONE : View.VISIBLE);
    }

    /**
     * When a sender is present, the nickname comes first, followed by a full-width colon. Then the
     * text content and face data of each payload are appended in order, and other payload types
     * are skipped. For example, nickname "A" with a text payload "hi" gives "A：hi". A null
     * nickname is appended as "null" by StringBuilder.
     */
    private String unPackMsg() {
        StringBuilder msgBuilder = new StringBuilder();

        if (message == null) {
            return msgBuilder.toString();
        }

        if (message.fromUserInfo != null) {
            msgBuilder.append(message.fromUserInfo.nickname);
            msgBuilder.append("：");

        }

        if (message.payload == null || message.payload.isEmpty()) {
            return msgBuilder.toString();
        }

        for (Message.Payload payload : message.payload) {
            if (payload instanceof Message.TextPayload) {
                msgBuilder.append(((Message.TextPayload) payload).content.text);
            } else if (payload instanceof Message.FacePayload) {
                msgBuilder.append(((Message.FacePayload) payload).content.data);
            }
        }

        return msgBuilder.toString();
    }

    /**
     * Returns the notice content only when all of these hold: the message is a SendMessage, its
     * requestMsgType is 3, its payload list is non-empty, and its first payload is a notice.
     * Otherwise it returns null, and bindData renders the message as a normal message.
     */
    private Message.NoticeContent unPackNotice() {
        if (!(message instanceof SendMessage)) {
            return null;
        }

        SendMessage sendMsg = ((SendMessage) message);

        if (sendMsg.requestMsgType != 3) {
            return null;
        }

        if (sendMsg.payload == null || sendMsg.payload.isEmpty()) {
            return null;
        }

        Message.Payload payload = sendMsg.payload.get(0);
        if (!payload.isNoticePayload()) {
            return null;
        }

        return ((Message.NoticePayload) payload).content;
    }

    /**
     * @Description 确保提示内容有效性
     */
    private void ensureNotice(Message.NoticeContent noticeContent) {
        // Empty text becomes a single space with an empty 0..0 range, so the padded string and the
        // span offsets stay valid.
        if (TextUtils.isEmpty(noticeContent.text)) {
            noticeContent.text = " ";
            noticeContent.spanColor = "#FFFFFFFF";
            noticeContent.startIndex = 0;
            noticeContent.endIndex = 0;
            return;
        }

        if (TextUtils.isEmpty(noticeContent.spanColor)) {
            noticeContent.spanColor = "#FFFFFFFF";
        }

        // Indices are clamped to the text length. For the text "abc" (length 3), startIndex 3
        // becomes 0 and endIndex 5 becomes 2.
        int textLength = noticeContent.text.length();
        if (noticeContent.startIndex >= textLength) {
            noticeContent.startIndex = 0;
        }

        if (noticeContent.endIndex >= textLength) {
            noticeContent.endIndex = textLength - 1;
        }
    }

    private Drawable getDrawable(Context context, int res) {
        return context.getResources().getDrawable(res);
    }

}
