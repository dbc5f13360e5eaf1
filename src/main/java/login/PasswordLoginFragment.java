/*
 * Phone-and-password login screen hosted in LoginActivity. An edit to either field rechecks both
 * with ValidateUtil and posts a ToggleEvent carrying the result, while the phone number, with
 * spaces stripped, is copied into the activity. reset() submits the login: it checks the password,
 * gathers the activity's captcha key and input plus device details, and sends the request through
 * HttpRequestHelper. On a captcha error, passwordHintListener, which is handed to the activity,
 * calls reset() again on captcha input. On success the fragment stores the login info, starts
 * follow-up account requests, clears WebView cookies and finishes the activity.
 */
package login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import app.account.AccountManager;
import app.account2.AccountRepository;
import app.base2.AppGlobals;
import app.base2.BaseLayoutFragment;
import app.event.EventBusKt;
import app.event.ToggleEvent;
import app.push2.PushRegistrar;
import app.share.AppInfoUtil;
import app.share.LoginManager;
import app.share.ValidateUtil;
import com.cydetec.common.ui.utils.ToastUtil;
import captcha.CaptchaDialogActivity;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.account.view.PasswordEditView;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import input.GroupingTextWatcher;
import input.InputStateListener;

import retrofit2.Call;

public class PasswordLoginFragment extends BaseLayoutFragment implements InputStateListener, PasswordEditView.PasswordChangeListener {

    private EditText phoneEdit;
    private PasswordEditView passwordEdit;
    private LoginActivity loginActivity;
    /**
     * Backs isReady and setReady; initView clears it, and within this class only setReady changes
     * it afterward.
     */
    private boolean accepted;
    /**
     * Counts failures with code 12010 since the last success or since initView; onFailure sets it
     * to -1000 once it reaches 3.
     */
    private int failedLoginCount;
    private AccountApiService accountApi;

    /**
     * Ignores the entered text; reset() reads the captcha input back through
     * loginActivity.takeInput().
     */
    final CaptchaDialogActivity.CaptchaCallback passwordHintListener = new CaptchaDialogActivity.CaptchaCallback() {
        @Override
        public void onCaptchaInput(String input) {
            reset();
        }
    };

    private void updateLoginButtonState() {
        // Spaces are removed before validation, so a phone number typed in spaced groups still
        // passes the phone check.
        String phone = phoneEdit.getText().toString().replaceAll(" ", "");
        String password = passwordEdit.getEditText().getText().toString();
        boolean valid = ValidateUtil.isValidPhone(phone) && ValidateUtil.isValidPassword(password);

        // The combined result is the flag of a ToggleEvent with id 6, for whichever subscribers
        // handle that event.
        ToggleEvent toggleEvent = new ToggleEvent(6);
        toggleEvent.setFlag(valid);
        EventBusKt.postEvent(toggleEvent);
    }

    @Override
    public boolean isReady() {
        return accepted;
    }

    @Override
    public void setReady(boolean ready) {
        this.accepted = ready;
    }

    @Override
    public void onPasswordChanged(Editable editable) {
        updateLoginButtonState();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_login_layout, null);
    }

    @Override
    public void initView(View view) {
        accepted = false;
        phoneEdit = (EditText) view.findViewById(R.id.pl_phone);
        // Each change copies the space-free number into loginActivity and rechecks both fields, so
        // loginActivity must already be set when this fires.
        phoneEdit.addTextChangedListener(new GroupingTextWatcher() {
            @Override
            public void onInputChanged() {
                String account = phoneEdit.getText().toString().replaceAll(" ", "");
                loginActivity.setAccount(account);
                updateLoginButtonState();
            }

            @Override
            public EditText getInputView() {
                return phoneEdit;
            }
        });

        passwordEdit = (PasswordEditView) view.findViewById(R.id.pl_password);
        // Registers this fragment so that onPasswordChanged rechecks the inputs on every password
        // edit.
        passwordEdit.setCallback(this);
        failedLoginCount = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before the setText below, because that edit can reach the phone watcher, which
        // dereferences loginActivity.
        loginActivity = (LoginActivity) getActivity();
        phoneEdit.setText(loginActivity.getAccount());
        // reset() calls accountApi, so a login attempt depends on this step having run.
        accountApi = RetrofitUtil.createService(AccountApiService.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The request callbacks null-check this field, so a response that arrives after
        // destruction skips all activity work.
        loginActivity = null;
    }

    @Override
    protected boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    protected boolean isBaseLayoutEnabled() {
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads the phone field from the activity each time the fragment is shown, so an account
        // changed while it was hidden appears here.
        if (!hidden) {
            phoneEdit.setText(loginActivity.getAccount());
        }
    }

    @Override
    public void reset() {

        // No request is sent unless checkPassword, which is given hintView, returns true.
        TextView hintView = (TextView) getView().findViewById(R.id.pl_hint);
        // account holds the password field's text and is sent as the second login argument.
        String account = passwordEdit.getEditText().getText().toString();
        if (passwordEdit.checkPassword(hintView)) {

            String phone = phoneEdit.getText().toString().replaceAll(" ", "");
            // Key and input are read from the activity at send time, so a retry through
            // passwordHintListener sends whatever the activity now holds.
            String captchaKey = loginActivity.takeKey();
            String captchaCode = loginActivity.takeInput();
            String deviceId = AppInfoUtil.getDeviceId();
            String appVersion = AppInfoUtil.getAppVersion();
            String channel = AppInfoUtil.getChannel(AppGlobals.getContext());
            Call<LoginInfo> call = accountApi.passwordLoginv3(phone, account, captchaKey, captchaCode, "zhidao_android", deviceId, appVersion, channel);

            // The loading view stays up until one of the callbacks calls showContent.
            showLoading();
            HttpRequestHelper.enqueue("PasswordLogin:login", call, new HttpCallback2<LoginInfo>() {
                @Override
                public void onFailure(HttpCode code) {
                    showContent();
                    if (loginActivity != null) {
                        // A captcha error ends handling here, with no toast and no change to
                        // failedLoginCount.
                        if (loginActivity.showIfCaptchaError(code.getCode(), passwordHintListener)) {
                            return;
                        }
                    }
                    if (loginActivity != null) {
                        // Example: three 12010 failures in a row bring the count to 3 and show the
                        // relogin dialog instead of a toast; any other code only shows its
                        // message.
                        if (code.getCode() == 12010) {
                            failedLoginCount += 1;
                            if (failedLoginCount >= 3) {
                                // With -1000, it takes 1003 more 12010 failures to reach 3 again,
                                // unless a success or initView first resets the count to 0.
                                failedLoginCount = -1000;
                                loginActivity.showReloginDialog("忘记密码？");
                                return;
                            }
                        }
                        ToastUtil.showToast(code.getMessage());
                    }
                }

                @Override
                public void onSuccess(LoginInfo info) {
                    showContent();
                    failedLoginCount = 0;

                    // With a null body or a destroyed screen, only the loading state and the
                    // failure count are reset.
                    if (info != null && loginActivity != null) {
                        // The old session is cleared before the new login info is applied.
                        LoginManager.getInstance().clearSession();
                        AccountManager.getInstance2().applyLoginInfo(info);
                        // phone is the space-free number captured when the request was built, not
                        // the field's current text.
                        AccountManager.getInstance2().setPhone(phone);
                        // City name and city code are each stored only when the user object exists
                        // and the value is non-empty.
                        if (info.getUser() != null && !TextUtils.isEmpty(info.getUser().getCityName())) {
                            AccountManager.getInstance2().setCityName(info.getUser().getCityName());
                        }
                        if (info.getUser() != null && !TextUtils.isEmpty(info.getUser().getCityCode())) {
                            AccountManager.getInstance2().setCityCode(info.getUser().getCityCode());
                        }
                        AccountManager.getInstance2().fetchOrganizationInfo();
                        AccountRepository.getInstance().requestRechargeConfig();
                        AccountRepository.getInstance().requestAccountBalance();
                        AccountRepository.getInstance().requestRewardConfigs();
                        AccountRepository.getInstance().requestFlutterSwitch();
                        AccountRepository.getInstance().requestGrowthCenterSwitch();
                        AccountRepository.getInstance().requestGrowthCenterLevel();
                        //初始化订阅信息
                        if (LoginManager.getInstance().isPushRequired()) {
                            PushRegistrar.subscribePush2();
                        }
                        // ToggleEvent 3 is posted after account and push setup, so its subscribers
                        // run once the new login is in place.
                        EventBusKt.postEvent(new ToggleEvent(3));

                        // 清理 cookies
                        CookieManager cookieManager = CookieManager.getInstance();
                        // The null callbacks mean no completion is reported; both removals are
                        // issued before the activity finishes.
                        cookieManager.removeAllCookies(null);
                        cookieManager.removeSessionCookies(null);

                        loginActivity.finish();
                    }
                }
            });
        }
    }
}
