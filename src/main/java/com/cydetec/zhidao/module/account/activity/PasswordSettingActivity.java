/*
 * Lets a user set a password using an SMS code sent to the account phone, shown masked at the top.
 * The input views call back into updateSubmitState, which enables submit only when both the code
 * and the password pass validation. onGetCodeRequested asks for a code with the captcha values the
 * base activity holds, and it stores the returned key in verificationKey. If a captcha error comes
 * back, the captcha dialog is shown and its callback issues the request again.
 * submitPasswordSetting sends key, code and password together, then marks the account as having a
 * password and finishes.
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

@Route(value = "zhidao://zhidaovip.com/password/set", desc = "贝经院-PasswordSettingActivity")
public class PasswordSettingActivity extends CaptchaDialogActivity implements VerificationCodeEditView.VerificationCodeListener, PasswordEditView.PasswordChangeListener {

    private AccountApiService accountApiService;
    private VerificationCodeEditView verificationCodeEdit;
    private PasswordEditView passwordEdit;
    /**
     * Key paired with the last sent code; null or "" blocks submission, and a failed request
     * resets it to "".
     */
    private String verificationKey;

    /**
     * Cached by initViews; setSubmitEnabled dereferences it, so it must not run before initViews.
     */
    private TextView submitButton;

    /**
     * Set in onCreate from the isFromFlutterPage extra; decides whether the success callback sets
     * result 100.
     */
    private boolean fromFlutterPage = false;
    // requests the code again once the captcha has been passed
    private CaptchaDialogActivity.CaptchaCallback captchaCallback3 = new CaptchaDialogActivity.CaptchaCallback() {
        @Override
        public void onCaptchaInput(String mobileCaptchaOptional) {
            onGetCodeRequested();
        }
    };

    @Override
    public void onPasswordChanged(Editable password) {
        updateSubmitState();
    }

    /*
     * click outside the input fields to hide the keyboard
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN touches outside the phone, code and password views hide the keyboard;
        // the event is always dispatched on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            boolean touchInInput = KeyboardUtil2.isTouchInView(findViewById(R.id.pws_phone), ev);
            if (!touchInInput) {
                touchInInput = KeyboardUtil2.isTouchInView(findViewById(R.id.pws_verification_code), ev);
            }
            if (!touchInInput) {
                if (!KeyboardUtil2.isTouchInView(findViewById(R.id.pws_password), ev)) {
                    KeyboardUtil2.hideKeyboard(this);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onTitleBarStyleReady(DefaultTitleBarStyle titleBarStyle) {
        super.onTitleBarStyleReady(titleBarStyle);
        titleBarStyle.setTitleTextView("设置密码");
    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the modify screen, nothing has to be resolved before super.onCreate because there
        // is only one layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_setting);
        fromFlutterPage = getIntent().getBooleanExtra("isFromFlutterPage", false);
        initViews();
    }

    /**
     * Both the code and the password must be valid, e.g. a valid password with an invalid code
     * leaves submit disabled.
     */
    private void updateSubmitState() {
        String password = passwordEdit.getEditText().getText().toString();
        String verificationCode = verificationCodeEdit.getEditText().getText().toString();
        setSubmitEnabled(ValidateUtil.isValidCode(verificationCode) && ValidateUtil.isValidPassword(password));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        accountApiService = RetrofitUtil.createService(AccountApiService.class);

        TextView phoneText = findViewById(R.id.pws_phone);
        // The masked phone is shown only when the account has one; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(AccountManager.getInstance2().getPhone())) {
            phoneText.setText(ValidateUtil.maskPhone(AccountManager.getInstance2().getPhone()));
        }

        VerificationCodeView captchaView = findViewById(R.id.captcha_view);
        verificationCodeEdit = findViewById(R.id.pws_verification_code);
        verificationCodeEdit.setCallback(this);
        // The get-code button starts enabled and the code view is linked to the captcha view.
        verificationCodeEdit.setButtonEnabled(true);
        verificationCodeEdit.setCaptchaView(captchaView);
        passwordEdit = findViewById(R.id.pws_password);
        passwordEdit.setCallback(this);

        submitButton = (TextView) findViewById(R.id.pws_submit);
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onValidClick(View view) {
                submitPasswordSetting();
            }
        });
        // Submit starts disabled until both fields validate.
        setSubmitEnabled(false);
    }

    private void setSubmitEnabled(boolean enabled) {
        submitButton.setClickable(enabled);
        submitButton.setBackgroundResource(enabled ? R.drawable.rect_0f88ee_solid_corner_2 : R.drawable.rect_f2f2f2_solid_corner_2);
        submitButton.setTextColor(enabled ? this.getResources().getColor(R.color.white) : this.getResources().getColor(R.color.grey_cccccc_70));
    }

    private void submitPasswordSetting() {
        TextView pwdHintText = findViewById(R.id.pwd_hint);
        String password = passwordEdit.getEditText().getText().toString();
        // checkPassword reports problems in pwd_hint and returns false, which ends the submit
        // before any request.
        if (!passwordEdit.checkPassword(pwdHintText)) {
            return;
        }

        String verificationCode = verificationCodeEdit.getEditText().getText().toString();
        // the code is only sent together with the key returned for it
        String key = verificationKey;
        // Code and key go out only as a pair: no key blanks the code, no typed code blanks the
        // key, and either empty shows the get-code toast.
        verificationCode = TextUtils.isEmpty(key) ? "" : verificationCode;
        key = TextUtils.isEmpty(verificationCode) ? "" : key;
        if (TextUtils.isEmpty(verificationCode) || TextUtils.isEmpty(key)) {
            ToastUtil.showToast("请获取验证码");
            return;
        }

        Call call = accountApiService.passwordSetting(key, verificationCode, password);
        // showContent is called first in both callbacks, so loading always ends.
        showLoading();

        HttpRequestHelper.enqueue("PasswordSetting:Submit", call, new ApiCallback<JSONObject>() {
            @Override
            public void onFailure(HttpCode code) {
                showContent();
                ToastUtil.showToast(code.getMessage());
            }

            @Override
            public void onSuccess(JSONObject results) {
                showContent();
                // The account flag, toast and result are applied only when the activity is not
                // already finishing.
                if (!isFinishing()) {
                    AccountManager.getInstance2().setPasswordSet(true);
                    ToastUtil.showToast("设置密码成功");
                    if (fromFlutterPage) {
                        Intent intent = new Intent();
                        intent.putExtra("IsSetPassword", true);
                        setResult(100, intent);
                    }
                    finish();
                }
                // Outside the finishing check, so reported on every successful response.
                DataAnalyticsReporter.reportDataPoint(2, 2, AccountManager.getInstance2().getPhone());
            }
        });
    }

    @Override
    public void onGetCodeRequested() {
        // The same request as on the modify screen, including the "password_modify" scene,
        // carrying the captcha values the base activity holds.
        String captchaKey = takeKey();
        String captchaInput = takeInput();
        String appVersion = AppInfoUtil.getAppVersion();
        Call call = accountApiService.userVerificationCode("password_modify", captchaKey, captchaInput, "zhidao_android", appVersion);
        HttpRequestHelper.enqueue("PasswordSetting:verificationCode", call, new HttpCallback2<BaseInfoResult<VerificationCodeInfo>>() {
            @Override
            public void onFailure(HttpCode code) {
                // If showIfCaptchaError handles the code, the captcha flow takes over with no
                // toast; otherwise connection errors and the two listed codes show the server
                // message, and other codes show the generic text.
                if (!showIfCaptchaError(code.getCode(), captchaCallback3)) {
                    if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode() || code.getCode() == 11040 || code.getCode() == 10030) {
                        ToastUtil.showToast(code.getMessage());
                    } else {
                        ToastUtil.showToast("验证码接收失败，60S后可重新获取");
                    }
                }
                // The key is cleared so an earlier code cannot be paired after a failure, and the
                // captcha-passed state is reset.
                verificationKey = "";
                if (verificationCodeEdit != null) {
                    verificationCodeEdit.resetCaptchaPassed();
                }
            }

            @Override
            public void onSuccess(BaseInfoResult<VerificationCodeInfo> result) {
                if (result != null && result.getData() != null) {
                    // The key is kept only for result code 0 with a non-empty key; a nonzero code
                    // or empty key gives "", while a null result or data leaves the previous key
                    // in place.
                    verificationKey = (result.code == 0 && !TextUtils.isEmpty(result.getData().getKey())) ? result.getData().getKey() : "";
                    // A sent code (code 0) is no failure.
                    if (result.code != 0 && !showIfCaptchaError(result.code, captchaCallback3)) {
                        if (result.code == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode() || result.code == 11040 || result.code == 10030) {
                            ToastUtil.showToast(result.message);
                        } else {
                            ToastUtil.showToast("验证码接收失败，60S后可重新获取");
                        }
                    }
                    if (verificationCodeEdit != null) {
                        verificationCodeEdit.resetCaptchaPassed();
                    }
                }
            }
        });
        // Reported as soon as the request is enqueued, whatever the response turns out to be.
        DataAnalyticsReporter.reportDataPoint(1, 2, AccountManager.getInstance2().getPhone());
    }

    @Override
    public void onCodeChanged(Editable code) {
        updateSubmitState();
    }
}
