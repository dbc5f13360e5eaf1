/*
 * Chat-message row for the classroom message list. Binding fills the sender nickname, a ":
 * "-prefixed text built from the message's text and emoji payloads, and a role badge chosen by the
 * sender's numeric label. Tapping the message text opens a small popup anchored to the row;
 * tapping the popup opens the feedback H5 page and closes it. The popup sits below or above the
 * row depending on how much screen space remains under it. Displayed strings are passed to
 * SensitiveDataMonitor before being set on views.
 */
package com.cydetec.zhidao.live.classroom.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ke.live.im.entity.Message;
import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.ljlog.protocol.VelleBex;
import com.cydetec.recyclerview.adapter.OrdinaryAdapter;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.model.MessageModel;
import com.cydetec.zhidao.module.user.helper.FeedbackHelper;

public class ClassroomIMModel extends MessageModel {

    public ClassroomIMModel(Message message) {
        super(message);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.model_classroom_im_msg;
    }

    @Override
    public void bindData(OrdinaryAdapter.ViewHolderWrapper holder) {
        // The parent binds first. Everything below returns early on missing data, so the parent's
        // binding still happens in those cases.
        super.bindData(holder);
        if (message == null) {
            return;
        }
        if (holder == null) {
            return;
        }
        // Views are looked up before the sender check. If fromUserInfo is null the method returns
        // with these views untouched, so a reused holder keeps its earlier text, badge and click
        // listener.
        TextView tv_nickname = (TextView) holder.findViewById(R.id.tv_nickname);
        TextView tv_label = (TextView) holder.findViewById(R.id.tv_label);
        TextView tvMsg = (TextView) holder.findViewById(R.id.tv_msg);


        if (message.fromUserInfo == null) {
            return;
        }

        String nickName = message.fromUserInfo.nickname;
        SensitiveDataMonitor.monitor(nickName);
        tv_nickname.setText(nickName);
        // The result always starts with ": ", so the message view reads "<nickname>: <text>"
        // together with the nickname view.
        String msgStr = unPackMsg();
        SensitiveDataMonitor.monitor(msgStr);
        tvMsg.setText(msgStr);

        //设置点击事件
        try {
            // The try only covers attaching the listener. The popup code inside onValidClick runs
            // later, on click, outside this catch.
            tvMsg.setOnClickListener(new DoubleClickInterceptListener() {
                @Override
                public void onValidClick(View v) {
                    int[] location = new int[2];
                    // Window coordinates of the tapped message. location[1] is its top y-position
                    // and decides where the popup goes.
                    v.getLocationInWindow(location);
                    View rootView = LayoutInflater.from(tvMsg.getContext()).inflate(R.layout.dialog_im_report, null);
                    // The popup wraps its content and is created focusable. A new popup is
                    // inflated on each valid click.
                    PopupWindow popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setContentView(rootView);

                    rootView.setOnClickListener(new DoubleClickInterceptListener() {
                        @Override
                        public void onValidClick(View view) {
                            // Tapping the popup opens the feedback H5 page with the FEEDBACK type,
                            // then closes the popup.
                            FeedbackHelper.getInstance().gotoH5Page(view.getContext(), FeedbackHelper.FEEDBACK);
                            popupWindow.dismiss();
                        }
                    });
                    //根据屏幕高度 和 item在屏幕中的y坐标，设置弹框的背景图及显示位置
                    if (UIUtils.getScreenHeight() - UIUtils.getStatusBarHeight() - location[1] < UIUtils.getPx(42)) {
                        rootView.setBackground(v.getContext().getDrawable(R.drawable.bg_im_report_arrow_down));
                        popupWindow.showAsDropDown(v, 0, -v.getHeight() - UIUtils.getPx(42));
                    } else {
                        rootView.setBackground(v.getContext().getDrawable(R.drawable.bg_im_report_arrow_up));
                        popupWindow.showAsDropDown(v, 0, -UIUtils.getPx(10));
                    }
                }
            });
        } catch (Exception e) {
            ToastUtils.toast("举报聊天异常");
            VelleBex.release(1, 1, "LiveClassroomActivityIMReport", "举报聊天异常");
        }

        // Labels 1000001, 1000002 and 1000003 map to the anchor, lecturer and assistant badges,
        // using the same values as LianMaiUserModel's constants. Any other label hides the badge.
        // Visibility is reset to VISIBLE first because holders are reused.
        tv_label.setVisibility(View.VISIBLE);
        if (message.fromUserInfo.label == 1000001) {
            SensitiveDataMonitor.monitor("主播");
            tv_label.setText("主播");
            tv_label.setBackground(tv_label.getContext().getDrawable(R.drawable.rect_1ad00b0b_fill_shape_2));
            tv_label.setTextColor(0xFFD00B0B);
        } else if (message.fromUserInfo.label == 1000002) {
            SensitiveDataMonitor.monitor("讲师");
            tv_label.setText("讲师");
            tv_label.setBackground(tv_label.getContext().getDrawable(R.drawable.rect_1a476df9_fill_shape_2));
            tv_label.setTextColor(0xFF476DF9);
        } else if (message.fromUserInfo.label == 1000003) {
            SensitiveDataMonitor.monitor("助教");
            tv_label.setText("助教");
            tv_label.setBackground(tv_label.getContext().getDrawable(R.drawable.rect_1a476df9_fill_shape_2));
            tv_label.setTextColor(0xFF476DF9);
        } else {
            tv_label.setVisibility(View.GONE);
        }
    }

    /**
     * 解析消息
     */
    private String unPackMsg() {
        // The builder is seeded with ": ", so an empty or missing payload yields just ": ". Text
        // payloads add content.text, face payloads add content.data, and other payload types are
        // skipped. Parts are joined with no separator.
        StringBuilder builder = new StringBuilder(": ");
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

}
