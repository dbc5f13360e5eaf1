/*
 * A chat row for an ordinary message: the sender's nickname, the text built from text and emoji
 * payloads after a leading colon, and a coloured role tag. Tapping the message opens a small
 * popup, and tapping the popup opens the feedback page and closes the popup. The popup is placed
 * above or below the message depending on how much screen is left below it.
 */
package app.classroom.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.QuestionPageLauncher;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import com.ke.live.im.entity.Message;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;
import im.notice.ImNoticeItem;
import vellebex.VelleBexUtil;

public class TextMessageItem extends ImNoticeItem {

    public TextMessageItem(Message msg) {
        super(msg);
    }

    @Override
    public int getLayoutId() {
        return R.layout.model_classroom_im_msg;
    }

    private String buildPlainText() {
        // The builder starts with ": ", so the result always begins with a colon and a space, even
        // when there are no payloads. For example, a text payload "hi" gives ": hi".
        StringBuilder sb = new StringBuilder(": ");
        if (message.payload == null || message.payload.isEmpty()) {
            return sb.toString();
        }
        for (Message.Payload payload : message.payload) {
            if (payload instanceof Message.TextPayload) {
                Message.TextPayload textPayload = (Message.TextPayload) payload;
                sb.append(textPayload.content.text);
            } else if (payload instanceof Message.FacePayload) {
                Message.FacePayload facePayload = (Message.FacePayload) payload;
                sb.append(facePayload.content.data);
            }
        }
        return sb.toString();
    }

    @Override
    public void bindView(OrdinaryAdapter.ViewHolder holder) {
        super.bindView(holder);
        if (message == null || holder == null) {
            return;
        }
        TextView nickname = (TextView) holder.findView(R.Ids.tv_nickname);
        TextView label = (TextView) holder.findView(R.Ids.tv_label);
        final TextView msg = (TextView) holder.findView(R.Ids.tv_msg);
        // Returning here leaves the nickname, message and label views with whatever an earlier
        // bind put in them.
        if (message.fromUserInfo == null) {
            return;
        }
        nickname.setText(message.fromUserInfo.nickname);
        msg.setText(buildPlainText());

        // The try covers only registering the listener. Code inside onValidClick runs later, at
        // click time, outside this block.
        try {
            //处理聊天消息点击跳出小帧
            msg.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onValidClick(View v) {
                    int[] location = new int[2];
                    // Only the y coordinate in the window (location[1]) is used, to measure the
                    // space below the top of the message.
                    v.getLocationInWindow(location);
                    View contentView = LayoutInflater.from(msg.getContext()).inflate(R.layout.dialog_im_report, null);
                    // Built as focusable, with a size that wraps its content.
                    final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setContentView(contentView);
                    contentView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onValidClick(View v) {
                            QuestionPageLauncher.getInstance().openPage(v.getContext(), QuestionPageLauncher.TYPE_FEEDBACK);
                            popupWindow.dismiss();
                        }
                    });
                    // The space left is screen height minus status bar minus the message's top.
                    // For example, 2000 - 50 - 1920 = 30 px, which is under 42dp, so the popup
                    // opens above the message with a downward-arrow background.
                    if (ScreenUtil2.getScreenHeight() - ScreenUtil2.getStatusBarHeight() - location[1]
                            < ScreenUtil2.dp2px(42.0F)) {
                        contentView.setBackground(v.getContext().getDrawable(R.drawable.bg_im_report_arrow_down));
                        // Shifts the drop-down up by the message height plus 42dp, so the popup
                        // sits above the anchor instead of below it.
                        popupWindow.showAsDropDown(v, 0, -v.getHeight() - ScreenUtil2.dp2px(42.0F));
                    } else {
                        contentView.setBackground(v.getContext().getDrawable(R.drawable.bg_im_report_arrow_up));
                        // With enough room, the popup hangs below the message and overlaps its
                        // bottom by 10dp.
                        popupWindow.showAsDropDown(v, 0, -ScreenUtil2.dp2px(10.0F));
                    }
                }
            });
        } catch (Exception e) {
            ToastUtil.showDebugToast("举报聊天异常");
            VelleBexUtil.logOnline(1, 1, "LiveClassroomActivityIMReport", "举报聊天异常");
        }
        // Shown before the switch so that a recycled row hidden earlier reappears. The same three
        // label codes as the participant row select the text and colours.
        label.setVisibility(View.VISIBLE);
        switch (message.fromUserInfo.label) {
            case 1000001:
                label.setText("主播");
                label.setBackground(label.getContext().getDrawable(R.drawable.rect_1ad00b0b_fill_shape_2));
                label.setTextColor(0xffd00b0b);
                break;
            case 1000002:
                label.setText("讲师");
                label.setBackground(label.getContext().getDrawable(R.drawable.rect_1a476df9_fill_shape_2));
                label.setTextColor(0xff476df9);
                break;
            case 1000003:
                label.setText("助教");
                label.setBackground(label.getContext().getDrawable(R.drawable.rect_1a476df9_fill_shape_2));
                label.setTextColor(0xff476df9);
                break;
            default:
                label.setVisibility(View.GONE);
                break;
        }
    }



}
