/*
 * Asks the user to confirm ending a live pass session early and to pick a reason, then sends that
 * reason to the server. The constructor takes the fragment manager, the task and the live id.
 * bindView picks the message and the reason list by whether the task belongs to a teacher or a
 * student, builds one radio button per reason, and treats the last button as the free-text option.
 * Confirm checks the reason and the network and calls endUpLivePass; on success it closes this
 * dialog and calls Listener.onEndConfirmed, after a follow-up notice when the fragment manager can
 * still show one.
 */
package dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.dialog2.BaseDialogFragment;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;

import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.taskpass.api.LiveRoomApi;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.cydetec.zhidao.live.utils.keyboard.utils.KeyboardUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

/**
 * Fragments normally need a no-argument constructor; this annotation silences that lint check for
 * the argument constructor below.
 */
@SuppressLint("ValidFragment")
public class EndingUpDialog extends BaseDialogFragment {

    private RadioButton[] reasonButtons;
    private EditText reasonInput;
    private RadioGroup reasonGroup;

    /**
     * Fragment manager used only to show the follow-up notice after a successful request.
     */
    private FragmentManager fragment;
    private LivePassTask task;
    private Listener listener;
    private int liveId;
    private LiveRoomApi api;

    public EndingUpDialog(FragmentManager fragment, LivePassTask task, int liveId) {
        this.fragment = fragment;
        this.task = task;
        this.liveId = liveId;
        this.api = RetrofitUtil.createService(LiveRoomApi.class);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_live_ending_up;
    }

    @Override
    protected DialogConfig getConfig() {
        // Returns a new anonymous config on each call: centered, sized to its content, and not
        // closed by touching outside; all other settings come from DialogConfig's defaults.
        return new DialogConfig() {
            @Override
            protected boolean isCanceledOnTouchOutside() {
                return false;
            }

            @Override
            protected int getGravity() {
                return Gravity.CENTER;
            }

            @Override
            protected int getWidth() {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            protected int getHeight() {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        };
    }

    @Override
    protected void bindView(View rootView) {
        TextView message = rootView.findViewById(R.id.dialog_live_ending_up_message);
        reasonGroup = rootView.findViewById(R.id.dialog_live_ending_up_radio);
        reasonInput = rootView.findViewById(R.id.dialog_live_ending_up_reason);
        TextView cancel = rootView.findViewById(R.id.dialog_live_ending_up_cancel);
        TextView confirm = rootView.findViewById(R.id.dialog_live_ending_up_confirm);

        if (task.isTeacher()) {
            message.setText("直播通关尚未结束，确认提前结束？若提前结束通关请选择原因。");
        } else {
            message.setText("直播通关尚未结束，若提前结束通关，本场通关则认为是无效通关，您可以重新预约其他场次。");
        }

        // One shared layout params object serves every reason button and gives each a 12 dp bottom
        // margin.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ScreenUtil2.dp2px(12);
        if (task.isTeacher()) {
            bindReasons(task.examinerEndReason, params);
        } else {
            bindReasons(task.studentEndReason, params);
        }

        // The first button is checked in bindReasons before this listener is attached, so the text
        // field's starting enabled state comes from the layout, not from here.
        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int size = reasonButtons.length;
                for (int i = 0; i < size; i++) {
                    if (checkedId == reasonButtons[i].getId()) {
                        // Only the last button in the group enables the free-text field; choosing
                        // any other button disables it but keeps whatever was typed.
                        if (i == reasonGroup.getChildCount() - 1) {
                            reasonInput.setEnabled(true);
                        } else {
                            reasonInput.setEnabled(false);
                        }
                        return;
                    }
                }

            }
        });

        cancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                KeyboardUtil.hideKeyboard(reasonInput);
                dismiss();
            }
        });

        confirm.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                // Finds the index of the checked button; if no button matches, the loop ends and
                // nothing is sent.
                int size = reasonButtons.length;
                int id = reasonGroup.getCheckedRadioButtonId();
                for (int i = 0; i < size; i++) {
                    if (id != reasonButtons[i].getId()) {
                        continue;
                    }
                    final String reason;
                    if (i == reasonGroup.getChildCount() - 1) {
                        // 最后一项使用输入框中的原因
                        reason = reasonInput.getText().toString().trim();
                        if (TextUtils.isEmpty(reason)) {
                            ToastUtil.showToastAt("结束原因不能为空", Gravity.CENTER);
                            return;
                        }
                    } else {
                        // Trimming removes the two leading spaces that bindReasons puts before
                        // each label, so "  Late" is sent as "Late".
                        reason = reasonButtons[i].getText().toString().trim();
                    }

                    if (!NetworkUtil2.isNetworkAvailable()) {
                        ToastUtil.showToastAt("网络异常，请重试", Gravity.CENTER);
                        return;
                    }

                    // The request is tagged endUpLivePass for HttpRequestHelper. A failure only
                    // hides the keyboard and shows a toast, so the dialog stays open and the user
                    // can retry.
                    HttpRequestHelper.enqueue("endUpLivePass", api.endUpLivePass(liveId, reason), new HttpCallback2<String>() {
                        @Override
                        public void onFailure(HttpCode httpCode) {
                            KeyboardUtil.hideKeyboard(reasonInput);
                            ToastUtil.showToastAt("服务器异常，请重试", Gravity.CENTER);
                        }

                        @Override
                        public void onSuccess(String data) {
                            // Dismisses only while the host activity is alive and the dialog is
                            // still showing, because the response may arrive after either has
                            // gone.
                            if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                                if (getDialog() != null && getDialog().isShowing()) {
                                    dismiss();
                                }
                            }

                            // A fragment manager whose state is already saved cannot show a new
                            // dialog. In that case, or when there is no manager, the listener is
                            // called at once instead of after the notice.
                            if (fragment == null || fragment.isStateSaved()) {
                                if (listener != null) {
                                    listener.onEndConfirmed();
                                }
                            } else {
                                SingleAlertDialog dialog = new SingleAlertDialog.Builder()
                                        .setTitle("提醒")
                                        .setContent(task.isStudent() ? "您已结束本场通关，请重新预约~" : "您已结束本场通关~")
                                        .setConfirmText("我知道了")
                                        .build();
                                dialog.setOnConfirmListener(new SingleAlertDialog.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (listener != null) {
                                            listener.onEndConfirmed();
                                        }
                                    }
                                });
                                dialog.show(fragment);
                            }
                        }
                    });
                    // Stops after the checked button is handled, so the request is sent only once.
                    return;
                }
            }
        });
    }

    /**
     * Builds the buttons in array order with generated ids; the click and check handlers match
     * these ids against the group's checked id.
     */
    private void bindReasons(String[] reasons, RadioGroup.LayoutParams params) {
        int size = reasons.length;
        if (size == 0) {
            return;
        }
        reasonButtons = new RadioButton[size];
        for (int i = 0; i < size; i++) {
            reasonButtons[i] = new RadioButton(getContext());
            reasonButtons[i].setBackground(null);
            reasonButtons[i].setButtonDrawable(R.drawable.bg_live_ending_up_radio);
            reasonButtons[i].setId(View.generateViewId());
            reasonButtons[i].setText("  " + reasons[i]);
            reasonButtons[i].setTextColor(0xFF222222);
            reasonButtons[i].setTextSize(14);
            reasonGroup.addView(reasonButtons[i], params);
        }
        // Checking the first button is the default selection, so confirming at once sends the
        // first reason.
        reasonButtons[0].setChecked(true);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Hides the keyboard on every dismissal, not only when the cancel button is clicked.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        KeyboardUtil.hideKeyboard(reasonInput);
        super.onDismiss(dialog);
    }

    public interface Listener {

        void onEndConfirmed();
    }
}
