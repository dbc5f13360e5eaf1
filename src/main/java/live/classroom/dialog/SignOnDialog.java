/*
 * Runs a timed sign-on prompt: a countdown of expiredTime seconds runs while the user taps to sign
 * on. A tap sends a request built from the room_id, ask_id and user_id arguments; success swaps to
 * the success layout, notifies the listener and closes the dialog after 2 seconds. When the
 * countdown finishes, the dialog marks sign-on ended on a LiveClassroomActivity host and cancels
 * the timer with the timeout flag, and the timer's onCanceled then reports onFailed. dismiss is
 * overridden so every ordinary close goes through dismissAndRestore, which stops the timer without
 * the timeout flag.
 */
package live.classroom.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dialog2.BaseDialogFragment;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui.DebouncedClickListener;
import app.ui2.MainThreadTasks;
import com.ke.live.controller.network.Result;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.api.entity.SignOnRequestBody;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.cydetec.zhidao.live.utils.CountDownTimer;
import com.ke.live.im.LiveIMApi;
import com.ke.live.network.service.LiveServiceGenerator;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;

public class SignOnDialog extends BaseDialogFragment {
    /**
     * Tags the 2 s auto-close task so destroy can cancel it.
     */
    private static final String TAG = SignOnDialog.class.getSimpleName();

    private CountDownTimer countDownTimer;
    private View signOnLayout;
    private View successLayout;
    private View signOnButton;
    /**
     * Countdown length in seconds, set from the arguments in onCreate; 0 when the argument is
     * missing.
     */
    private int expiredTime;
    private SignOnListener listener;

    /**
     * onFailed is called only from the timer's onCanceled when byTimeOut is true.
     */
    public interface SignOnListener {
        void onSignOnSucceeded();

        void onFailed(); // 签到超时
    }

    @Override
    protected DialogConfig getConfig() {
        return new SignOnDialogStyle();
    }

    public static class SignOnDialogStyle extends DialogConfig {
        @Override
        protected int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Every call in this class passes false, so here only the countdown is cancelled.
     * dismissAllowingStateLoss lets the dialog close even after the host has saved its state.
     */
    public void dismissAndRestore(boolean successfullySigned) {
        if (successfullySigned && getContext() instanceof LiveClassroomActivity) {
            ((LiveClassroomActivity) getContext()).setSignOnEnded(true);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel(false);
        }

        super.dismissAllowingStateLoss();
    }

    /**
     * The only place that passes true to cancel; onCanceled calls onFailed only when its byTimeOut
     * argument is true.
     */
    public void dismissOnCountdownEnd() {
        if (getContext() instanceof LiveClassroomActivity) {
            ((LiveClassroomActivity) getContext()).setSignOnEnded(true);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel(true);
        }

        super.dismissAllowingStateLoss();
    }

    public void setListener(SignOnListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindView(View v) {
        signOnLayout = v.findViewById(R.id.signon_layout);
        successLayout = v.findViewById(R.id.signon_success_layout);

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While still signing in, closing also marks the sign-on as ended; either way the
                // timer is stopped without reporting a timeout.
                if (signOnLayout.getVisibility() == View.VISIBLE) {
                    if (getContext() instanceof LiveClassroomActivity) {
                        ((LiveClassroomActivity) getContext()).setSignOnEnded(true);
                    }
                    dismissAndRestore(false);
                } else {
                    dismissAndRestore(false);
                }

            }
        });

        // Kept in a field so the request callbacks can turn its clickability back on.
        signOnButton = v.findViewById(R.id.tv_signon);
        signOnButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                // Missing arguments fall back to 0 for the ids and an empty user id.
                int roomId = getArguments().getInt("room_id", 0);
                int askId = getArguments().getInt("ask_id", 0);
                String studentId = getArguments().getString("user_id", "");

                // Blocks repeat taps while a request is in flight; both failure paths turn it back
                // on.
                signOnButton.setClickable(false);

                LiveIMApi liveIMApi = LiveServiceGenerator.createService(LiveIMApi.class);
                HttpRequestHelper.request("signOn", liveIMApi.signOn(
                        new SignOnRequestBody(roomId, studentId, askId)), new HttpCallback2<Result>() {
                    @Override
                    public void onFailure(HttpCode httpCode) {
                        signOnButton.setClickable(true);
                        ToastUtil.showResToast(R.string.classrooom_sign_on_failed);
                    }

                    @Override
                    public void onSuccess(Result result) {
                        // errno 0 or 200 counts as success; a null result or any other errno is
                        // treated like a network failure.
                        if (result != null && (result.errno == 0 || result.errno == 200)) {
                            signOnLayout.setVisibility(View.GONE);
                            successLayout.setVisibility(View.VISIBLE);
                            if (listener != null) {
                                listener.onSignOnSucceeded();
                            }
                            // The auto-close calls the overridden dismiss, so it also goes through
                            // dismissAndRestore(false) and stops the countdown.
                            MainThreadTasks.postDelayedWithTag(TAG, new Runnable() {
                                @Override
                                public void run() {
                                    // 自动关闭
                                    dismiss();
                                }
                            }, 2000);
                        } else {
                            signOnButton.setClickable(true);
                            ToastUtil.showResToast(R.string.classrooom_sign_on_failed);
                        }
                    }
                });
            }
        });

        // Closes through dismissAndRestore(false), which stops the countdown without reporting a
        // timeout.
        v.findViewById(R.id.tv_confirm).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                dismissAndRestore(false);
            }
        });

        // 计时结束, 签到失败, 自动关闭
        final TextView countDownView = v.findViewById(R.id.tv_count_down);
        // Total duration is expiredTime * 1000 ms with a 1000 ms tick; for example, 30 seconds
        // gives 30000 ms.
        countDownTimer = new CountDownTimer(expiredTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isDetached()) {
                    // The cast applies before the division, so 29400 ms left shows "29s".
                    countDownView.setText((int)millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                dismissOnCountdownEnd();
            }

            @Override
            public void onCanceled(boolean byTimeOut) {
                // Cancels without the timeout flag never reach the listener.
                if (byTimeOut && listener != null) {
                    listener.onFailed();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Resets the host's sign-on flag to false, drops the listener so a late onCanceled reports
     * nothing, and cancels the pending auto-close before closing.
     */
    public void destroy() {
        if (getContext() instanceof LiveClassroomActivity) {
            ((LiveClassroomActivity) getContext()).setSignOnEnded(false);
        }
        this.listener = null;
        MainThreadTasks.cancelByTag(TAG);
        dismiss();
    }

    /**
     * Sends plain dismiss calls, including the auto-close and destroy, through
     * dismissAndRestore(false) so the countdown is always stopped.
     */
    @Override
    public void dismiss() {
        dismissAndRestore(false);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_signon_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches can't close the dialog; only its buttons, the
        // auto-close and the countdown can.
        setCancelable(false);

        if (getArguments() != null) {
            expiredTime = getArguments().getInt("expiredTime", 0);
        }
    }
}
