/*
 * A chat row for a question message. It shows the sender's nickname and then the message text, led
 * by a localized question prefix coloured blue and followed by the data of every custom payload. A
 * failure marker is shown when sending did not succeed.
 */
package app.classroom.item;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.ke.live.im.entity.Message;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.utils.SpannableHelper;
import com.cydetec.zhidao.live.utils.TextViewHelper;
import im.notice.ImNoticeItem;

public class QuestionMessageItem extends ImNoticeItem {

    public QuestionMessageItem(Message msg) {
        super(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.model_classroom_question_msg;
    }

    /**
     * Joins content.data from each CustomPayload in payload order and skips all other payload
     * types. A null message, or a null or empty payload list, gives "".
     */
    private String buildPlainText() {
        StringBuilder sb = new StringBuilder();
        if (message == null) {
            return "";
        }
        if (message.payload == null || message.payload.isEmpty()) {
            return sb.toString();
        }
        for (Message.Payload payload : message.payload) {
            if (payload instanceof Message.CustomPayload) {
                Message.CustomPayload customPayload = (Message.CustomPayload) payload;
                sb.append(customPayload.content.data);
            }
        }
        return sb.toString();
    }

    @Override
    public void bindView(OrdinaryAdapter.ViewHolder holder) {
        if (message == null || holder == null) {
            return;
        }
        TextView nickname = (TextView) holder.findView(R.Ids.name);
        // As in the text row, fromUserInfo is null-checked here.
        nickname.setText(message.fromUserInfo != null ? message.fromUserInfo.nickname : "");

        TextView textView = (TextView) holder.findView(R.Ids.tv_msg);
        int blueColor = textView.getContext().getResources().getColor(R.color.blue_3072F6);
        // The prefix carries a trailing space, and the colour span runs from 0 to its length, so
        // the space is coloured too. For example, a prefix "Q:" becomes "Q: ", and in "Q: hello"
        // characters 0 to 2 turn blue.
        String prefix = holder.itemView.getResources().getString(R.string.question_prefix) + " ";
        String content = prefix + buildPlainText();
        CharSequence highlightText = SpannableHelper.generateForegroundColorSpan(content, blueColor, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextViewHelper.setText(textView, highlightText);

        // The marker is visible whenever isSendSucceeded() is false.
        View flState = holder.findView(R.Ids.fl_send_message_failed);
        flState.setVisibility(isSendSucceeded() ? View.GONE : View.VISIBLE);
    }

}
