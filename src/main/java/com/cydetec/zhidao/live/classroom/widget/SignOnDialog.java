/*
 * Runs a timed classroom sign-in prompt. The arguments carry room, user and ask ids plus a time
 * limit in seconds, and bindView starts a CountDownTimer that shows the remaining seconds. When
 * time runs out, sign-in is marked failed on a LiveClassroomActivity host and the dialog closes.
 * Tapping sign on sends a signOn request; on success the success layout replaces the prompt, the
 * listener gets onSucceed and the dialog closes two seconds later. Each close path cancels an
 * existing timer, with a flag that separates timeout closes from user closes, then calls
 * dismissAllowingStateLoss.
 */
package com.cydetec.zhidao.live.classroom.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.ke.live.controller.network.Result;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.live.R;
import com.cydetec.zhidao.live.classroom.api.entity.SignOnRequestBody;
import com.cydetec.zhidao.live.classroom.view.impl.LiveClassroomActivity;
import com.cydetec.zhidao.live.utils.CountDownTimer;
import com.ke.live.im.LiveIMApi;
import com.ke.live.controller.network.LiveServiceGenerator;
import com.cydetec.zhidao.live.widget.BaseDialog;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;

public class SignOnDialog extends BaseDialog {
    private CountDownTimer mCountDownTimer;
    private static final String TAG = "SignOnDialog";

    private View mSignOnLayout;
    private View mSuccessLayout;
    private View mSignOn;
    /**
     * Time limit in seconds, read from EXPIRED_TIME in onCreate; it stays 0 when the argument is
     * missing.
     */
    private int expiredTime;
    public static final String ROOM_ID = "room_id";
    public static final String USER_ID = "user_id";
    public static final String ASK_ID = "ask_id";
    public static final String EXPIRED_TIME = "expiredTime";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches cannot close the prompt, so it closes only through the
        // paths below.
        setCancelable(false);
        if (getArguments() != null) {
            expiredTime = getArguments().getInt(EXPIRED_TIME, 0);
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_signon_layout;
    }

    @Override
    protected void bindView(View inflatedView) {
        mSignOnLayout = inflatedView.findViewById(R.id.signon_layout);
        mSuccessLayout = inflatedView.findViewById(R.id.signon_success_layout);
        inflatedView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing while the prompt is still visible counts as a failed sign-in on the
                // host; after success, closing only dismisses.
                if (mSignOnLayout.getVisibility() == View.VISIBLE) {
                    if (getContext() instanceof LiveClassroomActivity) {
                        ((LiveClassroomActivity) getContext()).setSignOnFailed(true);
                    }
                    dismiss(false);
                } else {
                    dismiss(false);
                }
            }
        });
        mSignOn = inflatedView.findViewById(R.id.tv_signon);
        mSignOn.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View view) {
                int roomId = getArguments().getInt(ROOM_ID, 0);
                int askId = getArguments().getInt(ASK_ID, 0);
                String userId = getArguments().getString(USER_ID, "");
                // Disabled until a response arrives so repeated taps cannot send duplicate
                // requests; both failure branches enable it again.
                mSignOn.setClickable(false);
                HttpUtil.request("signOn", LiveServiceGenerator.createService(LiveIMApi.class).signOn(new SignOnRequestBody(roomId, userId, askId)), new HttpResponse<Result>() {
                    @Override
                    public void onSuccess(Result result) {
                        if (result != null && (result.errno == 0 || result.errno == 200)) {    //errno 为 0 或 200 都视为签到成功
                            mSignOnLayout.setVisibility(View.GONE);
                            mSuccessLayout.setVisibility(View.VISIBLE);
                            if (mListener != null) {
                                mListener.onSucceed();
                            }

                            // Keyed by TAG so destroy can cancel the pending close.
                            MainThreadHandler.postDelayed(TAG, new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 2000L);
                        } else {
                            mSignOn.setClickable(true);
                            ToastUtils.toast(R.string.classrooom_sign_on_failed);
                        }
                    }

                    @Override
                    public void onFailure(HttpCode httpCode) {
                        mSignOn.setClickable(true);
                        ToastUtils.toast(R.string.classrooom_sign_on_failed);
                    }
                });
            }
        });
        inflatedView.findViewById(R.id.tv_confirm).setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                dismiss(false);
            }
        });

        final TextView countDown = inflatedView
                .findViewById(R.id.tv_count_down);
        // Example: expiredTime 30 gives a 30000 ms timer that ticks every 1000 ms.
        mCountDownTimer = new CountDownTimer(expiredTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isDetached()) return;
                // The int cast applies before the division, so 29500 ms left becomes 29 and shows
                // "29s".
                String countdown = ((int) millisUntilFinished / 1000) + "s";
                SensitiveDataMonitor.monitor(countdown);
                countDown.setText(countdown);
            }

            @Override
            public void onFinish() {
                // Running out of time marks sign-in failed and cancels the timer with the passive
                // flag.
                dismissAndSetFailed();
            }

            @Override
            public void onCanceled(boolean passive) {
                // Only a passive cancel reports onFailed; dismiss cancels with false, so a user
                // close does not notify the listener.
                if (passive && mListener != null) {
                    mListener.onFailed();
                }
            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected SimpleHandler getHandler() {
        return new DialogHandler();
    }

    /**
     * Receives onSucceed after a successful sign-in and onFailed on a passive cancel; destroy
     * clears it.
     */
    private OnSignOnStateChangeListener mListener;

    public static class DialogHandler extends SimpleHandler {

        @Override
        protected int getWidth() {
            // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT.
            return -1;
        }
    }

    @Override
    public void dismiss() {
        dismiss(false);
    }

    public void dismiss(boolean passive) {
        // A passive close also marks sign-in failed on a LiveClassroomActivity host; the timer is
        // then cancelled as non-passive in either case.
        if (passive && getContext() instanceof LiveClassroomActivity) {
            ((LiveClassroomActivity) getContext()).setSignOnFailed(true);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel(false);
        }
        super.dismissAllowingStateLoss();
    }

    public void dismissAndSetFailed() {
        // Unlike dismiss, this always marks sign-in failed and cancels the timer as passive.
        if (getContext() instanceof LiveClassroomActivity) {
            ((LiveClassroomActivity) getContext()).setSignOnFailed(true);
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel(true);
        }
        super.dismissAllowingStateLoss();
    }

    public void destroy() {
        // Clears the failed flag, drops the listener before dismissing so it gets no more
        // callbacks, and cancels the pending success close before closing.
        if (getContext() instanceof LiveClassroomActivity) {
            ((LiveClassroomActivity) getContext()).setSignOnFailed(false);
        }
        mListener = null;
        MainThreadHandler.cancelAllRunnables(TAG);
        dismiss();
    }

    public void setOnSignOnFailedListener(OnSignOnStateChangeListener listener) {
        mListener = listener;
    }

    public interface OnSignOnStateChangeListener {
        void onFailed();

        void onSucceed();
    }
}
