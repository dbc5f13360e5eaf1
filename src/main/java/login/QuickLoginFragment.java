/*
 * Runs phone-number login with a verification code inside LoginActivity: the user enters a phone
 * number, requests a code, types it and logs in. Text watchers enable the code button only for a
 * valid phone, and on every edit they post a ToggleEvent flagging whether both inputs are valid. A
 * code request stores the returned key in verificationKey, and login sends the phone, key and
 * code. Either request may end in a captcha prompt from the host, whose callback repeats the same
 * request. A successful login stores the account data, refreshes the user data, clears WebView
 * cookies and closes the activity.
 */
package login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.sdk.verification.VerificationCodeView;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.VerificationCodeInfo;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.account.view.VerificationCodeEditView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.webview.WebViewActivity;

import app.share.AppInfoUtil;
import app.share.LoginManager;
import app.share.ValidateUtil;

import app.base2.AppGlobals;
import app.base2.BaseLayoutFragment;
import app.event.EventBusKt;
import app.event.ToggleEvent;
import app.account.AccountManager;
import app.account2.AccountRepository;
import app.account2.DataAnalyticsReporter;
import com.cydetec.common.ui.utils.ToastUtil;
import hooks.LoginHooks;

import captcha.CaptchaDialogActivity;

import input.GroupingTextWatcher;
import input.InputStateListener;

import retrofit2.Call;

public class QuickLoginFragment extends BaseLayoutFragment implements InputStateListener, VerificationCodeEditView.VerificationCodeListener {

    private AccountApiService accountApi;
    private EditText phoneEdit;
    private VerificationCodeEditView verificationCodeEdit;
    /**
     * Taken from the host only when it is a LoginActivity; otherwise it stays null and null is
     * handed to the code view.
     */
    private VerificationCodeView captchaView;

    private LoginActivity loginActivity;
    /**
     * Key returned by the code request. It is reset to an empty string on failure, and an empty
     * key blocks login.
     */
    private String verificationKey;
    private ImageView policyCheckView;
    /**
     * After a captcha prompted by a failed code request is answered, this repeats the request. The
     * input argument is unused; onGetCodeRequested takes the captcha input and key from the
     * activity instead.
     */
    private CaptchaDialogActivity.CaptchaCallback obtainCodeListener = new CaptchaDialogActivity.CaptchaCallback() {
        @Override
        public void onCaptchaInput(String input) {
            onGetCodeRequested();
        }
    };

    /**
     * Same retry hook, for the login request.
     */
    private CaptchaDialogActivity.CaptchaCallback loginListener = new CaptchaDialogActivity.CaptchaCallback() {
        @Override
        public void onCaptchaInput(String input) {
            onLoginRequested();
        }
    };
    /**
     * Set through setReady and reported by isReady. The policy checkbox is tracked separately,
     * through policyCheckView's selected state.
     */
    private boolean agreed;

    // 通知宿主，是否更新登录按钮样式
    private void updateLoginButtonState() {
        // Spaces are stripped so that a number typed with separating spaces still validates.
        String phone = phoneEdit.getText().toString().replaceAll(" ", "");
        String code = verificationCodeEdit.getEditText().getText().toString();
        boolean result = ValidateUtil.isValidPhone(phone) && ValidateUtil.isValidCode(code);

        // 发布事件
        ToggleEvent event = new ToggleEvent(6);
        event.setFlag(result);
        EventBusKt.postEvent(event);
    }

    // 带有协议文本
    private void setProtocolText(View view) {
        String name = getString(R.string.login_protocol_second);
        String name2 = getString(R.string.login_protocol_three);
        String protocol = getString(R.string.login_protocol_first, name, name2);
        SpannableString ss = new SpannableString(protocol);
        // Both names must occur in the formatted protocol text, because an indexOf result of -1
        // would make setSpan throw on a negative start.
        int start = protocol.indexOf(name);
        ClickableSpan onClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("openUrl", "https://portal.example/public/approvement.html");
                intent.putExtra("WEB_TITLE", getString(R.string.protocol_label));
                startActivity(intent);
            }
        };
        ss.setSpan(onClick, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start2 = protocol.indexOf(name2);
        ClickableSpan onClick2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("openUrl", "https://portal.example/public/secret.html");
                intent.putExtra("WEB_TITLE", getString(R.string.login_protocol_three));
                startActivity(intent);
            }
        };
        ss.setSpan(onClick2, start2, start2 + name2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView textView = (TextView) view.findViewById(R.id.tv_hint);
        textView.setText(ss);
        // LinkMovementMethod is what lets the clickable spans receive taps, and the transparent
        // highlight hides the tap colour on the linked text.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public boolean isReady() {
        return agreed;
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_quick_login_layout, null);
    }

    @Override
    public void initView(View view) {
        policyCheckView = (ImageView) view.findViewById(R.id.iv_policy_check);
        policyCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon acts as a checkbox: its selected state is toggled here and checked in
                // onLoginRequested before any login call.
                policyCheckView.setSelected(!policyCheckView.isSelected());
            }
        });
        phoneEdit = (EditText) view.findViewById(R.id.ql_phone);
        phoneEdit.addTextChangedListener(new GroupingTextWatcher() {
            @Override
            public void onTextUpdated() {
                String phone = phoneEdit.getText().toString().replaceAll(" ", "");
                if (ValidateUtil.isValidPhone(phone)) {
                    verificationCodeEdit.setCodeButtonEnabled(true);
                } else {
                    verificationCodeEdit.setCodeButtonEnabled(false);
                }
                // Every edit copies the stripped phone into the host, which onActivityCreated and
                // onHiddenChanged read back to refill this field.
                loginActivity.setAccount(phone);
                updateLoginButtonState();
            }

            @Override
            public EditText getEditText() {
                return phoneEdit;
            }
        });

        verificationCodeEdit = (VerificationCodeEditView) view.findViewById(R.id.ql_verification_code);
        verificationCodeEdit.setCallback(this);
        if (getActivity() instanceof LoginActivity) {
            captchaView = ((LoginActivity) getActivity()).getCaptchaView();
        }
        verificationCodeEdit.setCaptchaView(captchaView);
        setProtocolText(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loginActivity must be assigned before setText, because setText fires the phone watcher,
        // which calls loginActivity.setAccount.
        loginActivity = (LoginActivity) getActivity();
        phoneEdit.setText(loginActivity.getAccount());
        accountApi = RetrofitUtil.createService(AccountApiService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The network callbacks check loginActivity for null, so clearing it here keeps late
        // responses away from a destroyed host.
        loginActivity = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the phone is reloaded from the host, so the number
        // entered elsewhere in the activity carries over.
        if (!hidden) {
            phoneEdit.setText(loginActivity.getAccount());
        }
    }

    @Override
    public void onGetCodeRequested() {
        // The host is looked up again because onDestroy may have cleared the field; without a
        // host, no request is sent.
        loginActivity = (LoginActivity) getActivity();
        if (loginActivity == null) {
            return;
        }
        String phone = phoneEdit.getText().toString().replaceAll(" ", "");
        String captchaInput = loginActivity.takeInput();
        String captchaCodeKey = loginActivity.takeKey();
        String deviceId = AppInfoUtil.getDeviceId();
        Call<BaseInfoResult<VerificationCodeInfo>> call = accountApi.loginVerificationCodeV2(phone, captchaCodeKey, captchaInput, "zhidao_android", deviceId);
        HttpRequestHelper.enqueue("QuickLogin:obtainCode", call, new HttpCallback2<BaseInfoResult<VerificationCodeInfo>>() {
            @Override
            public void onError(HttpCode code) {
                if (loginActivity != null) {
                    // 验证图形验证码
                    if (!loginActivity.showIfCaptchaError(code.getCode(), obtainCodeListener)) {
                        // A connection failure and the two listed codes show the server's message;
                        // every other code shows a fixed retry message.
                        if (code.getCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode() || code.getCode() == 11040 || code.getCode() == 10030) {
                            ToastUtil.showText(code.getMessage());
                        } else {
                            ToastUtil.showText("验证码接收失败，60S后可重新获取");
                        }
                    }
                }
                // Clearing the key on any error makes a later login stop at the get-code prompt
                // instead of sending an old key.
                verificationKey = "";
                if (verificationCodeEdit != null) {
                    verificationCodeEdit.onCodeRequestFinished();
                }
            }

            @Override
            public void onSuccess(BaseInfoResult<VerificationCodeInfo> result) {
                if (result == null || result.getData() == null) {
                    return;
                }
                // The key is kept only when the response code is 0 and the key is non-empty.
                // Otherwise it becomes empty, and login will ask for a code.
                verificationKey = (result.code == 0 && !TextUtils.isEmpty(result.getData().getKey())) ? result.getData().getKey() : "";
                if (verificationCodeEdit != null) {
                    verificationCodeEdit.onCodeRequestFinished();
                }
            }
        });
        // The report is sent as soon as the request is queued, before its result is known.
        DataAnalyticsReporter.report(1, 1, phone);
    }

    @Override
    public void onCodeChanged(Editable s) {
        updateLoginButtonState();
    }

    @Override
    public void setReady(boolean ready) {
        this.agreed = ready;
    }

    @Override
    public void onLoginRequested() {
        String phone = phoneEdit.getText().toString().replaceAll(" ", "");
        String code = verificationCodeEdit.getEditText().getText().toString();
        String key = verificationKey;
        String deviceId = AppInfoUtil.getDeviceId();
        String deviceName = AppInfoUtil.getDeviceName();
        String signature = AppInfoUtil.getSignature(AppGlobals.getContext());
        // Without a stored key the typed code is discarded. For example, a code typed after a
        // failed code request leads to the get-code toast and no login call.
        if (TextUtils.isEmpty(key)) {
            code = "";
        }
        if (TextUtils.isEmpty(code)) {
            key = "";
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showText("请获取验证码");
            return;
        }
        // The policy check comes after the code check, so a missing code is reported first.
        if (!policyCheckView.isSelected()) {
            ToastUtil.showTextRes(R.string.login_protocol_tips);
            return;
        }
        Call<LoginInfo> call = accountApi.quickLoginv3(phone, key, code, "zhidao_android", deviceId, deviceName, signature);
        showLoading();
        HttpRequestHelper.enqueue("QuickLogin:login", call, new HttpCallback2<LoginInfo>() {
            @Override
            public void onError(HttpCode code) {
                showContent();
                if (loginActivity != null) {
                    // As with the code request, loginListener lets a captcha answer rerun
                    // onLoginRequested, which rereads the phone, code and key.
                    if (!loginActivity.showIfCaptchaError(code.getCode(), loginListener)) {
                        ToastUtil.showText(code.getMessage());
                    }
                }
            }

            @Override
            public void onSuccess(LoginInfo info) {
                showContent();
                // Without a host nothing is saved, but the analytics report at the end still runs.
                if (info != null && loginActivity != null) {
                    // The login info is saved and LoginManager refreshed first, so the refreshes,
                    // the notification and the isLoggedIn check below all run after it is stored.
                    AccountManager.getInstance().saveLoginInfo(info);
                    LoginManager.getInstance().refreshState();
                    AccountManager.getInstance().savePhone(phone);
                    // City name and code are each saved only when present and non-empty; otherwise
                    // no save call is made for them.
                    if (info.getUser() != null && !TextUtils.isEmpty(info.getUser().getCityName())) {
                        AccountManager.getInstance().saveCityName(info.getUser().getCityName());
                    }
                    if (info.getUser() != null && !TextUtils.isEmpty(info.getUser().getCityCode())) {
                        AccountManager.getInstance().saveCityCode(info.getUser().getCityCode());
                    }
                    AccountRepository.getInstance().refreshUserInfo();
                    AccountRepository.getInstance().refreshUserConfig();
                    AccountRepository.getInstance().refreshUserTags();
                    AccountRepository.getInstance().refreshUserPermissions();
                    AccountRepository.getInstance().refreshUserStats();
                    AccountRepository.getInstance().refreshUserMessages();
                    AccountManager.getInstance().notifyLoginChanged();
                    if (LoginManager.getInstance().isLoggedIn()) {
                        LoginHooks.onLoggedIn();
                    }
                    // EventBus
                    EventBusKt.postEvent(new ToggleEvent(3));
                    // Cookie：WEB相关
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Both calls pass a null callback and drop the WebView cookies left from
                    // before this login.
                    cookieManager.removeAllCookies(null);
                    cookieManager.removeSessionCookies(null);
                    // Dismiss此Activity
                    loginActivity.finish();
                }
                // The report carries the phone captured when the request was made, and runs even
                // when info was null.
                DataAnalyticsReporter.report(2, 1, phone);
            }
        });
    }
}
