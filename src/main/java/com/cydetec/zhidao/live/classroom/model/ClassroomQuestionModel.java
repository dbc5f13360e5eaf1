/*
 * Question row for the classroom message list. Binding shows the sender nickname, falling back to
 * "" when there is no sender info. The message line is the question_prefix string plus a space
 * plus the text of all custom payloads, with the prefix colored blue. The send-failure marker is
 * shown or hidden from isSendSuccess().
 */
package com.cydetec.zhidao.live.classroom.model;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.ke.live.im.entity.Message;
import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.model.MessageModel;
import com.cydetec.zhidao.live.utils.SpannableHelper;
import com.cydetec.zhidao.live.utils.TextViewHelper;

/**
 * Question row: a colored prefix followed by the custom payload text. A failure marker shows when
 * isSendSuccess() is false.
 */
public class ClassroomQuestionModel extends MessageModel {

    /**
     * Send-state codes, where 0 means sent and 1 means failed. They are not read in this class;
     * the failure marker depends on isSendSuccess().
     */
    public static final int MSG_SEND_SUCCESSED = 0;
    public static final int MSG_SEND_FAILED = 1; //消息发送失败

    public ClassroomQuestionModel(Message msg) {
        super(msg);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.model_classroom_question_msg;
    }

    @Override
    public void bindData(OrdinaryAdapter.ViewHolderWrapper holder) {
        // Unlike the other message rows, this bind does not call super.bindData before its null
        // checks.
        if (message == null) {
            return;
        }
        if (holder == null) {
            return;
        }

        TextView tvName = (TextView) holder.findViewById(R.id.name);
        String nickName = message.fromUserInfo != null ? message.fromUserInfo.nickname : "";
        SensitiveDataMonitor.monitor(nickName);
        tvName.setText(nickName);

        TextView tvMsg = (TextView) holder.findViewById(R.id.tv_msg);
        String cmdText = holder.itemView.getResources().getString(R.string.question_prefix);
        int textColor = tvMsg.getContext().getResources().getColor(R.color.blue_3072F6);
        // The trailing space is added before the length is taken, so the colored span covers the
        // prefix plus the space. For a two-character prefix the string is "XY " and indices 0–2
        // are colored.
        cmdText = cmdText + " ";

        String msgText = cmdText + unPackMsg();
        CharSequence spannableString = SpannableHelper.generateForegroundColorSpan(msgText, textColor, 0, cmdText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextViewHelper.setText(tvMsg, spannableString);
        View fl = holder.findViewById(R.id.fl_send_message_failed);
        // The marker is set on every bind so that a reused holder never keeps a stale failure
        // marker.
        fl.setVisibility(isSendSuccess() ? View.GONE : View.VISIBLE);
    }

    /**
     * 拼接提问消息中的自定义内容
     */
    private String unPackMsg() {
        // Only CustomPayload entries contribute, concatenated with no separator. Null or empty
        // payloads give "", leaving only the colored prefix.
        if (message == null || message.payload == null || message.payload.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Message.Payload payload : message.payload) {
            if (payload instanceof Message.CustomPayload) {
                builder.append(((Message.CustomPayload) payload).content.data);
            }
        }
        return builder.toString();
    }

}
