/*
 * Lets the signed-in user change their password in one of two modes: by entering the original
 * password, or by SMS code sent to the account's phone. The mode comes from the launching intent
 * and picks both the layout and which input views get bound. Each edit in the input views calls
 * back into updateSubmitState, which enables the submit button only when every field in the
 * current mode passes validation. In code mode, onGetCodeRequested stores the key returned with a
 * sent code in verificationKey, and submitPasswordModify sends that key only together with the
 * typed code. Success marks the account as having a password, optionally returns a result to a
 * Flutter caller, and finishes.
 */
package com.cydetec.zhidao.module.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.ui.DebouncedClickListener;

import com.cydetec.router2.annotation.Route;
import com.cydetec.sdk.verification.VerificationCodeView;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.base.view.DefaultTitleBarStyle;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.account.VerificationCodeInfo;
import com.cydetec.zhidao.module.account.view.PasswordEditView;
import com.cydetec.zhidao.module.account.view.VerificationCodeEditView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import app.net.ApiCallback;
import app.account.AccountManager;
import app.account2.DataAnalyticsReporter;
import app.share.AppInfoUtil;
import app.share.KeyboardUtil2;
import app.share.ValidateUtil;
import com.cydetec.common.ui.utils.ToastUtil;
import captcha.CaptchaDialogActivity;

import org.json.JSONObject;

import retrofit2.Call;

/*
    如果使用原密码修改，需要验证原始密码；
    否则通过短信验证码设置新密码。
 */
@Route(value = "zhidao://zhidaovip.com/password/modify", desc = "贝经院-PasswordModifyActivity")
public class PasswordModifyActivity extends CaptchaDialogActivity implements VerificationCodeEditView.VerificationCodeListener, PasswordEditView.PasswordChangeListener {
    /**
     * Values for the "password_modify_type" intent extra; a missing or empty extra is treated as
     * MODIFY_TYPE_ORIGINAL, and any other value selects the code layout.
     */
    public static String MODIFY_TYPE_ORIGINAL = "original";
    public static String MODIFY_TYPE_CODE = "code";

    private AccountApiService accountApiService;
    private VerificationCodeEditView verificationCodeEdit;
    private PasswordEditView originalPasswordEdit;
    private PasswordEditView newPasswordEdit;
    /**
     * Key paired with the last sent SMS code; null before any request and "" after a failed one,
     * so TextUtils.isEmpty blocks submit in both cases.
     */
    private String verificationKey;
    private String passwordModifyType;
    /**
     * Handed to showIfCaptchaError so that, once a captcha is entered, the code request is simply
     * issued again with the new captcha values.
     */
    private CaptchaDialogActivity.CaptchaCallback captchaCallback2 = new CaptchaDialogActivity.CaptchaCallback() {
        @Override
        public void onCaptchaInput(String mobileCaptchaOptional) {
            onGetCodeRequested();
        }
    };

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView("修改密码");
    }

    /*
     * click outside the input fields to hide the keyboard
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and hides the keyboard only when the touch lands outside all
        // three input views; the event is still passed on below, so taps on inputs keep working.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean touchInInput = KeyboardUtil2.isTouchInView(findViewById(R.id.pwm_new), ev);
            if (!touchInInput) {
                touchInInput = KeyboardUtil2.isTouchInView(findViewById(R.id.pwm_original), ev);
            }
            if (!touchInInput) {
                if (!KeyboardUtil2.isTouchInView(findViewById(R.id.pwm_code), ev)) {
                    KeyboardUtil2.hideKeyboard(this);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The mode is resolved before super.onCreate and before initLayout, initViews and
        // updateSubmitState, which all branch on it and would throw on null.
        passwordModifyType = getIntent().getStringExtra("password_modify_type");
        if (TextUtils.isEmpty(passwordModifyType)) {
            passwordModifyType = MODIFY_TYPE_ORIGINAL;
        }
        super.onCreate(savedInstanceState);

        initLayout();
        // Read here but used only in the submit success callbacks to decide whether to set an
        // activity result.
        fromFlutterPage = getIntent().getBooleanExtra("isFromFlutterPage", false);
        initViews();
    }

    private void initLayout() {
        if (MODIFY_TYPE_ORIGINAL.equals(passwordModifyType)) {
            setContentView(R.layout.activity_password_modify_by_original);
        } else {
            setContentView(R.layout.activity_password_modify_by_code);
        }
    }

    private boolean fromFlutterPage = false;

    @Override
    public void onPasswordChanged(Editable password) {
        updateSubmitState();
    }

    @Override
    public void onGetCodeRequested() {
        // Captcha values held by the base activity are sent along with the code request for the
        // "password_modify" scene.
        String captchaKey = takeKey();
        String captchaInput = takeInput();
        String appVersion = AppInfoUtil.getAppVersion();
        Call call = accountApiService.userVerificationCode("password_modify", captchaKey, captchaInput, "zhidao_android", appVersion);
        HttpRequestHelper.enqueue("PasswordModify:verificationCode", call, new HttpCallback2<BaseInfoResult<VerificationCodeInfo>>() {
            @Override
            public void onFailure(HttpCode code) {
                // When showIfCaptchaError handles the code, nothing is toasted here; otherwise
                // connection errors and the two listed codes show the server's message, and every
                // other code shows the generic retry-in-60s text.
                if (!showIfCaptchaError(code.getCode(), captchaCallback2)) {
                    if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode() || code.getCode() == 11040 || code.getCode() == 10030) {
                        ToastUtil.showToast(code.getMessage());
                    } else {
                        ToastUtil.showToast("验证码接收失败，60S后可重新获取");
                    }
                }
                // Clearing the key means an older code can no longer be submitted after a failed
                // request; the null check covers original mode, where the code view is never
                // bound.
                verificationKey = "";
                if (verificationCodeEdit != null) {
                    verificationCodeEdit.resetCaptchaPassed();
                }
            }

            @Override
            public void onSuccess(BaseInfoResult<VerificationCodeInfo> result) {
                if (result != null && result.getData() != null) {
                    // The key is kept only for result code 0 with a non-empty key, e.g. code 0
                    // with key "" gives "", and any nonzero code gives "" even if data carries a
                    // key; a null result or data leaves the old key and captcha state untouched.
                    verificationKey = (result.code == 0 && !TextUtils.isEmpty(result.getData().getKey())) ? result.getData().getKey() : "";
                    // A sent code (code 0) is no failure.
                    if (result.code != 0 && !showIfCaptchaError(result.code, captchaCallback2)) {
                        if (result.code == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode() || result.code == 11040 || result.code == 10030) {
                            ToastUtil.showToast(result.message);
                        } else {
                            ToastUtil.showToast("验证码接收失败，60S后可重新获取");
                        }
                    }
                    if (verificationCodeEdit != null) verificationCodeEdit.resetCaptchaPassed();
                }
            }
        });
        // Runs right after enqueue, so the data point is reported for every request, before and
        // regardless of its outcome.
        DataAnalyticsReporter.reportDataPoint(1, 3, AccountManager.getInstance2().getPhone());
    }


    @Override
    public void onCodeChanged(Editable code) {
        updateSubmitState();
    }

    /**
     * Original mode needs both passwords to pass isValidPassword; code mode needs a valid code and
     * a valid new password, e.g. a valid code with an invalid password leaves submit disabled.
     */
    private void updateSubmitState() {
        boolean hasNewPassword;
        if (passwordModifyType.equals(MODIFY_TYPE_ORIGINAL)) {
            String oldPassword = originalPasswordEdit.getEditText().getText().toString();
            String newPassword = newPasswordEdit.getEditText().getText().toString();
            hasNewPassword = ValidateUtil.isValidPassword(oldPassword) && ValidateUtil.isValidPassword(newPassword);
        } else {
            boolean hasValidCode;
            String newPassword = newPasswordEdit.getEditText().getText().toString();
            String verificationCode = verificationCodeEdit.getEditText().getText().toString();
            hasValidCode = ValidateUtil.isValidCode(verificationCode);
            hasNewPassword = hasValidCode && ValidateUtil.isValidPassword(newPassword);
        }
        setSubmitEnabled(hasNewPassword);
    }

    private void initViews() {
        accountApiService = RetrofitUtil.createService(AccountApiService.class);
        // The new-password view exists in both layouts; the original-password and code views are
        // bound only in their own mode and stay null otherwise.
        newPasswordEdit = findViewById(R.id.pwm_new);
        newPasswordEdit.setCallback(this);
        if (passwordModifyType.equals(MODIFY_TYPE_ORIGINAL)) {
            originalPasswordEdit = findViewById(R.id.pwm_original);
            originalPasswordEdit.setCallback(this);
        } else {
            TextView phoneText = findViewById(R.id.pwm_phone);
            phoneText.setText(ValidateUtil.maskPhone(AccountManager.getInstance2().getPhone()));
            VerificationCodeView captchaView = findViewById(R.id.captcha_view);
            verificationCodeEdit = findViewById(R.id.pwm_code);
            verificationCodeEdit.setCallback(this);
            // The get-code button starts enabled, and the captcha view is attached so the code
            // view can drive it.
            verificationCodeEdit.setButtonEnabled(true);
            verificationCodeEdit.setCaptchaView(captchaView);
        }
        findViewById(R.id.pwm_submit).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                submitPasswordModify();
            }
        });
        // Submit stays disabled until edit callbacks report valid input.
        setSubmitEnabled(false);
    }

    private void setSubmitEnabled(boolean enabled) {
        TextView submitText = findViewById(R.id.pwm_submit);
        // Disabling is done by clickability plus grey styling, so the DebouncedClickListener stays
        // attached and fires again once re-enabled.
        submitText.setClickable(enabled);
        submitText.setBackgroundResource(enabled ? R.drawable.rect_0f88ee_solid_corner_2 : R.drawable.rect_f2f2f2_solid_corner_2);
        submitText.setTextColor(enabled ? getResources().getColor(R.color.white) : getResources().getColor(R.color.grey_cccccc_70));
    }

    private void submitPasswordModify() {
        TextView pwdHintText = findViewById(R.id.pwm_hint);

        // checkPassword writes any problem into pwm_hint and returns false, which stops submission
        // before any request.
        if (!newPasswordEdit.checkPassword(pwdHintText)) {
            return;
        }

        if (passwordModifyType.equals(MODIFY_TYPE_ORIGINAL)) {
            String oldPassword = originalPasswordEdit.getEditText().getText().toString();
            String newPassword = newPasswordEdit.getEditText().getText().toString();
            Call call = accountApiService.passwordModify(oldPassword, newPassword);
            // Loading is shown before the request and showContent is called first in both
            // callbacks, so the screen never stays in the loading state.
            showLoading();

            HttpRequestHelper.enqueue("PasswordModify:Modify", call, new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(HttpCode code) {
                    showContent();
                    ToastUtil.showToast(code.getMessage());
                }

                @Override
                public void onSuccess(JSONObject results) {
                    showContent();
                    // A response arriving while the activity is finishing changes nothing.
                    if (isFinishing()) return;
                    AccountManager.getInstance2().setPasswordSet(true);
                    if (fromFlutterPage) {
                        Intent intent = new Intent();
                        intent.putExtra("IsSetPassword", true);
                        // Result code 100 with IsSetPassword=true is set only for launches flagged
                        // isFromFlutterPage.
                        setResult(100, intent);
                    }
                    ToastUtil.showToast("修改密码成功");
                    finish();
                }
            });
        } else {
            String newPassword = newPasswordEdit.getEditText().getText().toString();
            String verificationCode = verificationCodeEdit.getEditText().getText().toString();
            // the code is only sent together with the key returned for it
            String key = verificationKey;
            // Code and key are sent only as a pair: with key "" the code becomes "" and the toast
            // asks for a code; with key "k1" but nothing typed the key becomes "" with the same
            // toast.
            verificationCode = TextUtils.isEmpty(key) ? "" : verificationCode;
            key = TextUtils.isEmpty(verificationCode) ? "" : key;
            if (TextUtils.isEmpty(verificationCode) || TextUtils.isEmpty(key)) {
                ToastUtil.showToast("请获取验证码");
                return;
            }
            Call call = accountApiService.passwordSetting(key, verificationCode, newPassword);
            showLoading();
            HttpRequestHelper.enqueue("PasswordModify:Setting", call, new ApiCallback<JSONObject>() {
                @Override
                public void onFailure(HttpCode code) {
                    showContent();
                    ToastUtil.showToast(code.getMessage());
                }

                @Override
                public void onSuccess(JSONObject results) {
                    showContent();
                    if (!isFinishing()) {
                        AccountManager.getInstance2().setPasswordSet(true);
                        if (fromFlutterPage) {
                            Intent intent = new Intent();
                            intent.putExtra("IsSetPassword", true);
                            setResult(100, intent);
                        }
                        ToastUtil.showToast("修改密码成功");
                        finish();
                    }
                    // Placed after the finishing check, so it is reported on every successful
                    // response.
                    DataAnalyticsReporter.reportDataPoint(2, 3, AccountManager.getInstance2().getPhone());
                }
            });
        }
    }
}
