/*
 * Provides a compound input for an SMS verification code, with an obtain button that runs a
 * 60-second countdown. A tap on the button first checks the policy-agreement flag: without
 * agreement it calls back addPolicyAction, and with agreement it calls getVerificationCode. That
 * method checks the network, and if a captcha view is set and not yet passed it shows the captcha.
 * When the captcha succeeds, mCaptchaVerified is set and the button is clicked again, so the flow
 * re-enters. It then disables the button, asks the callback to send the code and starts the timer,
 * which updates the label each second and re-enables the button at the end. mCounting stops
 * enableObtain from re-enabling the button mid-countdown, and edits to the code field are
 * forwarded to the callback.
 */
package com.cydetec.zhidao.module.account.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.sdk.verification.LJVerificationViewCallback;
import com.cydetec.sdk.verification.VerificationCodeView;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.NetworkUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import app.share.KeyboardUtil2;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;

public class VerificationCodeEditV2View extends FrameLayout implements TextWatcher {
    /**
     * 60,000 ms total; with the 1,000 ms interval below, the label counts down in whole seconds.
     */
    private final long WAITING_TIMES = 60 * 1000;

    /**
     * Stays false until setPolicyAgree(true); while false, tapping the button only asks the caller
     * to handle the policy.
     */
    private boolean isDialogClick = false;

    private CountDownTimer mCountDownTimer = new CountDownTimer(WAITING_TIMES, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateObtain(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // mCounting must be cleared before enableObtain(true), because enableObtain does
            // nothing while counting is true.
            mCounting = false;
            enableObtain(true);
            updateObtain(0);
        }
    };
    private Callback mCallback;
    private EditText mVerificationCode;
    private TextView mObtainButton;

    private VerificationCodeView mCaptchaView;
    /**
     * Set only by a successful captcha and cleared by invalidateCaptcha; while true, requests skip
     * the captcha.
     */
    private boolean mCaptchaVerified;
    private boolean mCounting;

    public VerificationCodeEditV2View(Context context) {
        this(context, null);
    }

    public VerificationCodeEditV2View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeEditV2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_verification_code_edit_view, this);

        mVerificationCode = findViewById(R.id.vce_verificaiton_code);
        // The view itself is the TextWatcher; only afterTextChanged does work, passing each edit
        // to the callback.
        mVerificationCode.addTextChangedListener(this);

        mObtainButton = findViewById(R.id.vce_obtain_button);
        mObtainButton.setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                Log.e("tag","==========test isDialogClick="+isDialogClick);
                if (isDialogClick) {
                    getVerificationCode();
                } else {
                    if(mCallback != null){
                        mCallback.addPolicyAction();
                    }
                }
            }
        });

        mCounting = false;
        // The button starts unclickable and grey until a caller invokes enableObtain(true).
        enableObtain(false);
    }

    /**
     * 是否已同意协议，未同意时点击获取验证码会回调 addPolicyAction
     */
    public void setPolicyAgree(boolean isDialogClick) {
        this.isDialogClick = isDialogClick;
    }

    /**
     * Being public, this can be called directly, which skips the policy check made in the click
     * listener.
     */
    public void getVerificationCode() {
        KeyboardUtil2.hideSoftInput(getContext(), mVerificationCode);

        if (!NetworkUtils.isConnected()) {
            ToastUtils.toast(HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getMessage());
            return;
        }
        // Clickability doubles as state: it is false before enabling and during a countdown, so
        // repeated calls then do nothing.
        if (mObtainButton.isClickable()) {
            // The captcha is shown only when both a callback and a captcha view are present;
            // returning here leaves the button enabled, so the captcha's success handler can click
            // it again.
            if (!mCaptchaVerified && mCallback != null && mCaptchaView != null) {
                mCaptchaView.setVisibility(VISIBLE);
                mCaptchaView.start();
                return;
            }
            enableObtain(false);
            // Shows "60" at once, before the timer's first tick brings the label to 59.
            updateObtain(WAITING_TIMES);
            if (mCallback != null) {
                mCallback.obtainCode();
            }
            mCountDownTimer.start();
            mCounting = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCaptchaView != null) {
            mCaptchaView.setVisibility(GONE);
        }
        // Cancelling stops further ticks, and onFinish is not called; clearing mCounting lets a
        // later enableObtain call take effect.
        if (mCountDownTimer != null) {
            mCounting = false;
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mCallback != null) {
            mCallback.afterCodeChanged(s);
        }
    }

    private void updateObtain(long millis) {
        // Integer division drops the remainder, so 45,678 ms shows "45"; zero or less restores the
        // fixed "获取验证码" label.
        if (millis > 0) {
            String seconds = String.valueOf(millis / 1000);
            String displayTimeText = getResources().getString(R.string.login_vc_remaining_time, seconds);
            SensitiveDataMonitor.monitor(displayTimeText);
            mObtainButton.setText(displayTimeText);
        } else {
            SensitiveDataMonitor.monitor("获取验证码");
            mObtainButton.setText("获取验证码");
        }
    }

    public void enableObtain(boolean enabled) {
        // Ignored while counting, which keeps the button disabled for the whole countdown; the
        // text is dark when enabled and light grey when disabled.
        if (!mCounting) {
            mObtainButton.setClickable(enabled);
            Resources resources = getResources();
            mObtainButton.setTextColor(enabled
                    ? resources.getColor(R.color.black_333333)
                    : resources.getColor(R.color.grey_dbdbdb));
        }
    }

    public EditText getEditText() {
        return mVerificationCode;
    }

    /**
     * 设置回调接口
     */
    public void setCallback(Callback callback) {
        // A null argument is ignored, so once a callback is set it cannot be cleared this way.
        if (callback != null) {
            mCallback = callback;
        }
    }

    /**
     * 添加图形验证码识别模块
     */
    public void setCaptchaView(VerificationCodeView captchaView) {
        // Any non-production API environment points the captcha at the test hosts instead of the
        // production ones.
        boolean isTestEnv = !EnvironmentConfig.getInstance().isApiOnlineEnv();

        this.mCaptchaView = captchaView;
        // captchaView must be non-null here, since getSettings is called on it at once; this must
        // run before getVerificationCode can show a captcha.
        mCaptchaView.getSettings().setSupportZoom(false);
        mCaptchaView.initWithParam(isTestEnv ? "http://test3-captcha.example/view/h5" : "https://captcha.example/view/h5",
                "YOUR_CAPTCHA_APP_ID",
                isTestEnv ? "http://test3-captcha.example" : "https://captcha.example",
                "0xFFFFFF",//验证码webview背景色
                new LJVerificationViewCallback() {
                    @Override
                    public void loadStart() {
                    }

                    @Override
                    public void loadSuccess() {
                    }

                    @Override
                    public void loadFailed(int code) {
                        // On a load failure only a toast appears; the captcha view stays visible
                        // until the user closes it.
                        ToastUtils.toast("图形验证码获取失败");
                    }

                    @Override
                    public void verificationCode(String verificationCode) {
                        // The flag is set before performClick, so the re-entered
                        // getVerificationCode passes the captcha check and goes on to request the
                        // code.
                        mCaptchaVerified = true;
                        mObtainButton.performClick();
                        if (mCaptchaView != null) {
                            mCaptchaView.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void userCloseAction() {
                        if (mCaptchaView != null) {
                            mCaptchaView.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void webViewLoadProgress(float v) {

                    }
                }
        );
    }

    /**
     * 重置图形验证码校验状态，下次获取验证码时重新校验
     */
    public void invalidateCaptcha() {
        // The next code request will show the captcha again before calling obtainCode.
        mCaptchaVerified = false;
    }

    /**
     * Implemented by the host: obtainCode sends the request, afterCodeChanged receives each edit,
     * and addPolicyAction runs when the button is tapped before agreement.
     */
    public interface Callback {
        void obtainCode();

        void afterCodeChanged(Editable s);

        void addPolicyAction();
    }
}
