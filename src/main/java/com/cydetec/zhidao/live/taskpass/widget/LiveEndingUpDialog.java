/*
 * Shows the dialog that confirms ending a live pass session early and sends the chosen reason to
 * the server. bindView picks the prompt and the reason list by whether the task is on the teacher
 * side, builds one radio button per reason, and enables the free-text field only while the last
 * button is checked. Confirm resolves the reason from the checked button or the text field, checks
 * the network, then calls endUpLivePass with the room id. On success it dismisses itself and
 * either calls the listener at once or shows a SingleAlertDialog whose confirm calls it.
 */
package com.cydetec.zhidao.live.taskpass.widget;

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

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.NetworkUtils;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.taskpass.api.LiveRoomApi;
import com.cydetec.zhidao.live.taskpass.api.entity.LivePassTask;
import com.cydetec.zhidao.live.utils.keyboard.utils.KeyboardUtil;
import com.cydetec.zhidao.live.widget.BaseDialog;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

/**
 * 补充说明：
 * <p>
 * 结束本场通关弹框
 */

public class LiveEndingUpDialog extends BaseDialog {
    /**
     * Used after this dialog is dismissed to show the follow-up alert; when it is null or
     * destroyed, the alert is skipped and the listener is called directly.
     */
    private FragmentManager mFragmentManager;
    private RadioGroup mRadioGroup;
    /**
     * Built by addRadioButtonToGroup in reason order, so array index i is also the button's
     * position in the group; both click handlers map the checked id back to this index.
     */
    private RadioButton[] mRadioButtons;
    private EditText mEtReason;
    private EndingUpPassListener mListener;
    private LiveRoomApi mApi;
    private int mRoomId;
    private LivePassTask mLivePassTask;

    /**
     * The Retrofit service is created here, so confirm can send the request without further setup.
     */
    public LiveEndingUpDialog(FragmentManager fragmentManager, LivePassTask livePassTask, int roomId) {
        this.mFragmentManager = fragmentManager;
        this.mLivePassTask = livePassTask;
        this.mRoomId = roomId;
        this.mApi = RetrofitUtil.createService(LiveRoomApi.class);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_live_ending_up;
    }

    @Override
    protected void bindView(View view) {
        TextView tvMessage = view.findViewById(R.id.dialog_live_ending_up_message);
        mRadioGroup = view.findViewById(R.id.dialog_live_ending_up_radio);
        mEtReason = view.findViewById(R.id.dialog_live_ending_up_reason);
        TextView tvCancel = view.findViewById(R.id.dialog_live_ending_up_cancel);
        TextView tvConfirm = view.findViewById(R.id.dialog_live_ending_up_confirm);

        // The teacher side is asked to pick a reason; the other side is warned that ending early
        // makes the session invalid and that it can book another one.
        if (mLivePassTask.isTeacher()) {
            String tips = "直播通关尚未结束，确认提前结束？若提前结束通关请选择原因。";
            SensitiveDataMonitor.monitor(tips);
            tvMessage.setText(tips);
        } else {
            String tips = "直播通关尚未结束，若提前结束通关，本场通关则认为是无效通关，您可以重新预约其他场次。";
            SensitiveDataMonitor.monitor(tips);
            tvMessage.setText(tips);
        }

        // One params object is shared by every added button, giving each the same wrap-content
        // size and bottom spacing from UIUtils.getPx(12f).
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = UIUtils.getPx(12f);

        if (mLivePassTask.isTeacher()) {
            addRadioButtonToGroup(mLivePassTask.examinerEndReason, params);
        } else {
            addRadioButtonToGroup(mLivePassTask.studentEndReason, params);
        }

        // 结束原因——radio
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Finds the index of the checked button. With three reasons and a group holding
                // only those buttons, checking index 2 (child count 3 minus 1) enables the field,
                // while index 0 or 1 disables it.
                for (int i = 0, n = mRadioButtons.length; i < n; i++) {
                    if (checkedId == mRadioButtons[i].getId()) {
                        if (i == mRadioGroup.getChildCount() - 1) {    // 选中最后一项时可输入原因
                            mEtReason.setEnabled(true);
                        } else {
                            mEtReason.setEnabled(false);
                        }
                        break;
                    }
                }
            }
        });

        // 结束原因——取消
        tvCancel.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                // Hides the soft keyboard before dismissing so it does not stay up over the screen
                // underneath.
                KeyboardUtil.hideKeyboard(mEtReason);

                dismiss();
            }
        });

        // 结束原因——确认
        tvConfirm.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                // If no button id matches the checked id, the loop ends without sending anything.
                for (int i = 0, n = mRadioButtons.length; i < n; i++) {
                    if (mRadioGroup.getCheckedRadioButtonId() == mRadioButtons[i].getId()) {
                        String selectReason;
                        if (i == mRadioGroup.getChildCount() - 1) {
                            // The typed reason is trimmed, so input made only of spaces counts as
                            // empty: a toast is shown and the dialog stays open.
                            selectReason = mEtReason.getText().toString().trim();
                            if (TextUtils.isEmpty(selectReason)) {  // 未填原因，给出提示
                                ToastUtils.toast("结束原因不能为空", Gravity.CENTER);
                                return;
                            }
                        } else {
                            // Trimming removes the two leading spaces added to each button's
                            // label, so the server gets the plain reason text.
                            selectReason = mRadioButtons[i].getText().toString().trim();
                        }

                        // 结束本场通关
                        if (!NetworkUtils.isNetworkAvailable()) {
                            ToastUtils.toast("网络异常，请重试", Gravity.CENTER);
                            return;
                        }
                        HttpUtil.request("endUpLivePass", mApi.endUpLivePass(mRoomId, selectReason), new HttpResponse<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // The response can arrive after the activity is finishing or the
                                // dialog is gone, so dismissal is guarded;
                                // dismissAllowingStateLoss avoids failing if the state was already
                                // saved.
                                if (getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()
                                        && getDialog() != null && getDialog().isShowing()) {
                                    dismissAllowingStateLoss();
                                }

                                // 显示提醒，点击“我知道了”后回调
                                if (mFragmentManager == null || mFragmentManager.isDestroyed()) {
                                    if (mListener != null) {
                                        mListener.onPassEndedUp();
                                    }
                                    return;
                                }
                                SingleAlertDialog alertDialog = new SingleAlertDialog.Builder()
                                        .title("提醒")
                                        .content(mLivePassTask.isStudent() ? "您已结束本场通关，请重新预约~" : "您已结束本场通关~")
                                        .confirm("我知道了")
                                        .build();
                                alertDialog.setOnClickListener(new SingleAlertDialog.OnClickListener() {
                                    @Override
                                    public void onConfirm() {
                                        if (mListener != null) {
                                            mListener.onPassEndedUp();
                                        }
                                    }
                                });
                                alertDialog.show(mFragmentManager);
                            }

                            @Override
                            public void onFailure(HttpCode code) {
                                // On failure the dialog is left open so the same reason can be
                                // sent again.
                                KeyboardUtil.hideKeyboard(mEtReason);
                                ToastUtils.toast("服务器异常，请重试", Gravity.CENTER);
                            }
                        });
                        // Stops after the checked button is handled, so at most one request is
                        // sent per click.
                        break;
                    }
                }
            }
        });
    }

    /**
     * 添加RadioButton
     */
    private void addRadioButtonToGroup(String[] endReason, RadioGroup.LayoutParams params) {
        // An empty array adds no buttons and leaves mRadioButtons unassigned.
        int len = endReason.length;
        if (len == 0) {
            return;
        }
        mRadioButtons = new RadioButton[len];
        for (int i = 0; i < len; i++) {
            mRadioButtons[i] = new RadioButton(getContext());
            mRadioButtons[i].setBackground(null);
            mRadioButtons[i].setButtonDrawable(R.drawable.bg_live_ending_up_radio);
            // Generated ids are unique, which lets the checked id returned by the group be matched
            // back to one array entry.
            mRadioButtons[i].setId(View.generateViewId());
            // Two leading spaces put a gap between the radio drawable and the label; confirm trims
            // them off again.
            mRadioButtons[i].setText("  " + endReason[i]);
            mRadioButtons[i].setTextColor(0xFF222222);
            mRadioButtons[i].setTextSize(14);
            mRadioGroup.addView(mRadioButtons[i], params);
        }

        // 默认选中第一个
        mRadioButtons[0].setChecked(true);
    }

    /**
     * Hides the keyboard on every dismissal path, including dismissals from the success callback.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // 隐藏软键盘
        KeyboardUtil.hideKeyboard(mEtReason);

        super.onDismiss(dialog);
    }

    @Override
    protected SimpleHandler getHandler() {
        // Returns a new handler on each call: not cancelable by an outside touch, wrap-content in
        // both directions and centered.
        return new SimpleHandler() {
            @Override
            protected boolean isOutCancelable() {
                return false;
            }

            @Override
            protected int getWidth() {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            protected int getHeight() {
                return ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            @Override
            protected int getGravity() {
                return Gravity.CENTER;
            }
        };
    }

    public void setOnEndingUpPassListener(EndingUpPassListener listener) {
        mListener = listener;
    }

    /**
     * Called once the early end has succeeded, either when the follow-up alert is confirmed or at
     * once when the alert cannot be shown.
     */
    public interface EndingUpPassListener {
        void onPassEndedUp();
    }
}
