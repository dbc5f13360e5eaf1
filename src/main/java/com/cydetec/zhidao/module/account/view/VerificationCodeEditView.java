/*
 * A code entry field with a "get code" button that counts down 60 seconds and can require a
 * picture captcha first. A tap hides the keyboard and checks the network. If a callback and a
 * captcha view are set and the captcha has not been passed, the tap shows the captcha instead of
 * requesting a code. On success the captcha sets captchaPassed and clicks the button again, so
 * that second pass requests the code and starts the timer. The counting flag makes
 * setButtonEnabled ignore outside calls during the countdown. Every edit is forwarded to the
 * VerificationCodeListener, which Callback can be adapted into.
 */
package com.cydetec.zhidao.module.account.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.ui.DebouncedClickListener;

import app.net.ApiConfig;

import com.cydetec.sdk.verification.LJVerificationViewCallback;
import com.cydetec.sdk.verification.VerificationCodeView;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.net.HttpCode;

import app.share.KeyboardUtil2;

import com.cydetec.common.ui.utils.ToastUtil;

/**
 * 用于输入验证码，自带60s倒计时和图形验证码校验逻辑。
 */
public class VerificationCodeEditView extends FrameLayout implements TextWatcher {

    private EditText codeEdit;
    private TextView obtainButton;
    private VerificationCodeListener callback;
    /**
     * Runs 60000 ms in total and ticks every 1000 ms; a tick at 59400 ms left shows 59, since the
     * milliseconds are divided by 1000 with integer division.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

            updateButtonText(millisUntilFinished);
        }

        @Override
        public void onFinish() {

            // counting must be cleared before setButtonEnabled(true), otherwise its guard would
            // reject the call and the button would stay grey.
            counting = false;
            // 验证码计时结束，重新启用“获取验证码”按钮
            setButtonEnabled(true);
            updateButtonText(0);
        }
    };
    private boolean counting;
    /**
     * 是否已通过图形验证码校验
     */
    private boolean captchaPassed;
    private VerificationCodeView captchaView;
    /**
     * Stored by setVerifyCode; nothing shown here reads it.
     */
    private String verifyCodeKey;

    public VerificationCodeEditView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public VerificationCodeEditView(Context context, AttributeSet attrs,
                                    int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_verification_code_edit_view, this);
        codeEdit = findViewById(R.id.vce_verificaiton_code);
        codeEdit.addTextChangedListener(this);
        // “获取验证码”点击事件，触发图形校验或验证码60秒倒计时刷新逻辑
        obtainButton = findViewById(R.id.vce_obtain_button);
        obtainButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View v) {
                KeyboardUtil2.hideSoftInput(getContext(), codeEdit);

                if (!NetworkUtil2.isConnected()) {
                    ToastUtil.showToast(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
                    return;
                }
                // performClick calls the listener even on a non-clickable view, so this check is
                // what stops a disabled or counting button, including the captcha's re-click, from
                // requesting a code.
                if (obtainButton.isClickable()) {
                    // Without a callback or without a captcha view, the picture check is skipped
                    // and the code is requested straight away.
                    if (!captchaPassed && callback != null && captchaView != null) {
                        // 未验证过图形，显示captchaView
                        captchaView.setVisibility(VISIBLE);
                        captchaView.start();
                        return;
                    }
                    // Disabling must happen before counting is set to true, because
                    // setButtonEnabled returns early once counting is set. Showing 60000 gives
                    // "60" immediately, before the first tick.
                    setButtonEnabled(false);
                    updateButtonText(60000);
                    // 获取验证码，按钮变灰，启动倒计时
                    if (callback != null) {
                        callback.onGetCodeRequested();
                    }
                    countDownTimer.start();
                    counting = true;
                }
            }
        });
        // setOnClickListener has just made the button clickable, so it is turned off explicitly
        // here; callers enable it through enableObtain or setButtonEnabled.
        counting = false;
        setButtonEnabled(false);
    }

    private void updateButtonText(long milis) {

        // Zero or a negative value shows the default "get code" label instead of the remaining
        // seconds.
        if (milis > 0) {
            String time = String.valueOf(milis / 1000);
            obtainButton.setText(getResources().getString(R.string.login_vc_remaining_time, time));
        } else {
            obtainButton.setText("获取验证码");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (callback != null) {
            callback.onCodeChanged(s);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public EditText getEditText() {

        return codeEdit;
    }

    public void setButtonEnabled(boolean enabled) {
        if (counting) {
            // 正在倒计时过程中，不允许修改获取验证码按钮样式和是否可用
            return;
        }
        obtainButton.setClickable(enabled);
        if (enabled) {
            obtainButton.setTextColor(getResources().getColor(R.color.black_333333));
        } else {
            obtainButton.setTextColor(getResources().getColor(R.color.grey_dbdbdb));
        }
    }

    /**
     * After this the next tap shows the captcha again, as long as a callback and a captcha view
     * are set.
     */
    public void resetCaptchaPassed() {
        captchaPassed = false;
    }

    /** After a code request has been answered: the next request asks for the picture check again. */
    public void invalidateCaptcha() {
        resetCaptchaPassed();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching hides the captcha, cancels the timer and clears counting, but does not
        // re-enable the button or reset its text.
        super.onDetachedFromWindow();
        if (captchaView != null) {
            captchaView.setVisibility(GONE);
        }
        if (countDownTimer != null) {
            counting = false;
            countDownTimer.cancel();
        }
    }

    public void setCallback(VerificationCodeListener callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    /**
     * The same view for callers that take the events as obtainCode and afterCodeChanged.
     */
    public void setCallback(final Callback callback) {
        if (callback != null) {
            setCallback(new VerificationCodeListener() {
                @Override
                public void onGetCodeRequested() {
                    callback.obtainCode();
                }

                @Override
                public void onCodeChanged(Editable editable) {
                    callback.afterCodeChanged(editable);
                }
            });
        }
    }

    /** The key of the code's use (e.g. the screen asking for it). */
    public void setVerifyCode(String verifyCodeKey) {
        this.verifyCodeKey = verifyCodeKey;
    }

    /** Whether "get code" may be tapped (it stays off during the countdown). */
    public void enableObtain(boolean enabled) {
        setButtonEnabled(enabled);
    }

    public void setCaptchaView(VerificationCodeView captchaView) {

        // Picks the test or live captcha endpoints depending on whether this is an online build.
        boolean isTest = !ApiConfig.getInstance().isOnlineBuild();
        this.captchaView = captchaView;
        captchaView.getSettings().setSupportZoom(false);
        captchaView.initWithParam(isTest ? "http://captcha-test.example/view/h5" : "https://captcha.example/view/h5",
                "YOUR_CAPTCHA_APP_ID", isTest ? "http://captcha-test.example" : "https://captcha.example", "0xFFFFFF", new LJVerificationViewCallback() {
                    @Override
                    public void loadStart() {

                    }

                    @Override
                    public void webViewLoadProgress(float newProgress) {

                    }

                    @Override
                    public void loadSuccess() {

                    }

                    @Override
                    public void loadFailed(int errorCode) {

                        // Only a toast is shown; the captcha view stays visible until the user
                        // closes it.
                        ToastUtil.showToast("图形验证码获取失败");
                    }

                    @Override
                    public void userCloseAction() {

                        // Closing hides the view but leaves captchaPassed false, so the next tap
                        // asks for the captcha again.
                        if (VerificationCodeEditView.this.captchaView != null) {
                            VerificationCodeEditView.this.captchaView.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void verificationCode(String result) {

                        // 图形验证通过后，重新触发获取验证码
                        captchaPassed = true;
                        // With captchaPassed now true, the re-click goes straight to the code
                        // request, provided the network is up and the button is still clickable.
                        obtainButton.performClick();
                        if (VerificationCodeEditView.this.captchaView != null) {
                            VerificationCodeEditView.this.captchaView.setVisibility(GONE);
                        }
                    }
                });
    }

    public interface Callback {

        void obtainCode();

        void afterCodeChanged(Editable s);
    }

    public interface VerificationCodeListener {

        /**
         * 点击“获取验证码”
         */
        void onGetCodeRequested();

        /**
         * 验证码编辑框输入改变
         *
         * @param editable 当前输入内容
         */
        void onCodeChanged(Editable editable);
    }
}
