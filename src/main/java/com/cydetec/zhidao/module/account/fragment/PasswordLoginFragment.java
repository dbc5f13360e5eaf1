/*
 * Handles phone-and-password sign-in inside LoginActivity. The phone field's watcher and the
 * password view's callback both run checkLoginEnable, which posts an AccountActionEvent saying
 * whether the phone matches the phone pattern and the password meets the length rule. login
 * validates the password and sends it with the activity's captcha key and code plus device
 * details. On success it stores the session, starts follow-up account requests and replaces the
 * task with HomeActivity. On failure it either hands off to the activity's captcha flow, which
 * calls login again when accepted, or shows a message.
 */
package com.cydetec.zhidao.module.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.common.activity.SupportCaptchaActivity;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.common.util.RegularUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.event.AccountActionEvent;
import com.cydetec.zhidao.event.EventManager;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.account.activity.LoginActivity;
import com.cydetec.zhidao.module.account.helper.AccountCacheHelper;
import com.cydetec.zhidao.module.account.interfaces.ILoginFragment;
import com.cydetec.zhidao.module.account.interfaces.PhoneTextWatcher;
import com.cydetec.zhidao.module.account.view.PasswordEditView;
import com.cydetec.zhidao.module.homepage.activity.HomeActivity;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import app.push2.PushRegistrar;

import retrofit2.Call;

/**
 * @描述 密码登录
 */
public class PasswordLoginFragment extends ProjectFragment implements ILoginFragment, PasswordEditView.PasswordChangeListener {
    private String TAG = "PasswordLoginFragment";

    private LoginActivity mLoginActivity;

    private AccountApiService mService;

    private EditText mPhoneNum;
    private PasswordEditView mPasswordEditView;
    private boolean mLogineEnable;
    /**
     * Counts wrong-password replies (code 12010) since the fragment started or last logged in;
     * onFailure parks it after the third.
     */
    private int mLoginErrorCount;

    @Override
    protected boolean isNeedBaseLayout() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_password_login_layout, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the network callbacks below, which check it for null, skip their work once
        // the fragment is destroyed.
        mLoginActivity = null;
    }

    @Override
    public void initView(View view) {
        mLogineEnable = false;
        mPhoneNum = view.findViewById(R.id.pl_phone);
        mPhoneNum.addTextChangedListener(new PhoneTextWatcher() {
            @Override
            public void afterTextChanged() {
                // Spaces are stripped so the activity and later requests get only the digits
                // typed, e.g. "12 34 56" becomes "123456".
                String phone = mPhoneNum.getText().toString().replaceAll(" ", "");
                mLoginActivity.updatPhoneNumber(phone);
                checkLoginEnable();
            }

            @Override
            public EditText getEditText() {
                return mPhoneNum;
            }
        });
        mPasswordEditView = view.findViewById(R.id.pl_password);
        mPasswordEditView.setCallback(this);
        mLoginErrorCount = 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mLoginActivity is only set here, after initView registered the watcher that uses it.
        // Setting the phone text afterwards fires that watcher with the activity already
        // available.
        mLoginActivity = (LoginActivity) getActivity();
        mPhoneNum.setText(mLoginActivity.getPhoneNumber());
        mService = RetrofitUtil.createService(AccountApiService.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Restores the phone stored in the activity each time this fragment is shown, which
            // the quick-login fragment also updates as its field changes.
            mPhoneNum.setText(mLoginActivity.getPhoneNumber());
        }
    }

    @Override
    public void onPasswordChanged(Editable s) {
        checkLoginEnable();
    }

    @Override
    public boolean getLoginEnable() {
        return mLogineEnable;
    }

    @Override
    public void setLoginEnable(boolean logineEnable) {
        mLogineEnable = logineEnable;
    }

    @Override
    public void login() {
        TextView hint = getView().findViewById(R.id.pl_hint);
        String pwd = mPasswordEditView.getEditText().getText().toString();
        // checkPassword receives the hint view; a rejected password stops here before any network
        // call.
        if (!mPasswordEditView.checkPassword(hint)) {
            return;
        }
        final String mobile = mPhoneNum.getText().toString().replaceAll(" ", "");
        String captchaKey = mLoginActivity.getCaptchaKey();
        String captchaCode = mLoginActivity.getCaptchaCode();
        String deviceId = DeviceUtil.getDeviceId();
        String deviceName = DeviceUtil.getDeviceUserName();
        String agentInfo = DeviceUtil.getAgentInfo(BaseApplicationLike.getApplicationContext());
        // The password is sent as typed, without the space stripping applied to the phone.
        Call call = mService.passwordLogin(mobile, pwd, captchaKey, captchaCode, "zhidao_android", deviceId, deviceName, agentInfo);
        showLoadingView();
        HttpUtil.request("PasswordLogin:login", call, new HttpResponse<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                showContentView();
                mLoginErrorCount = 0;
                // The error counter is reset even when the reply body is empty. With no LoginInfo
                // or a destroyed activity nothing else happens.
                if (loginInfo == null || mLoginActivity == null) {
                    return;
                }
                // need_relogin is cleared and the login info recorded before the cache and
                // organization requests are started.
                PreferencesUtil.getInstance().setPrefBoolean("need_relogin", false);
                LoginManager.getInstance().recordLoginInfo(loginInfo);
                LoginManager.getInstance().saveHistoryPhone(mobile);
                LoginManager.getInstance().requestUserOrganizationInfo();
                AccountCacheHelper.getInstance().requestRechargeConfig();
                AccountCacheHelper.getInstance().requestAccountBalence();
                AccountCacheHelper.getInstance().requestRewardConfigs();
                PushRegistrar.subscribePush2();
                Intent intent = new Intent(getContext(), HomeActivity.class);
                // NEW_TASK with CLEAR_TASK removes the login screens from the back stack, so Back
                // from HomeActivity does not return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getActivity().startActivity(intent);
                mLoginActivity.finish();
            }

            @Override
            public void onFailure(HttpCode code) {
                showContentView();
                // When the activity decides this error needs a captcha it takes over and no toast
                // is shown; mLoginListener reruns login once the captcha is accepted.
                if (mLoginActivity != null && mLoginActivity.needCaptcha(code.getErrCode(), mLoginListener)) {
                    return;
                }
                if (mLoginActivity != null) {
                    // 密码错误累计3次后提示找回密码
                    if (code.getErrCode() == 12010) {
                        mLoginErrorCount++;
                        if (mLoginErrorCount >= 3) {
                            // Setting -1000 makes the prompt appear once. Later wrong passwords
                            // count up from -999 and show the server message instead, e.g. the 4th
                            // error gives -999, not 4. A successful login resets the counter to 0.
                            mLoginErrorCount = -1000;
                            mLoginActivity.loginFailedPrompt("忘记密码？");
                            return;
                        }
                    }
                    ToastUtils.toast(code.getErrMessage());
                }
            }
        });
    }

    private void checkLoginEnable() {
        String mobile = mPhoneNum.getText().toString().replaceAll(" ", "");
        String password = mPasswordEditView.getEditText().getText().toString();
        boolean enable = RegularUtils.checkPhoneRegex(mobile) && RegularUtils.checkPwdLen(password);
        // The result is only published as an event; this method does not change mLogineEnable
        // itself.
        final AccountActionEvent accountActionEvent = new AccountActionEvent(6);
        accountActionEvent.setLoginEnable(enable);
        EventManager.getInstance().poseEvent(accountActionEvent);
    }

    public String getPassword() {
        return mPasswordEditView.getEditText().getText().toString();
    }

    /**
     * Passed to needCaptcha so an accepted captcha retries login with the current fields.
     */
    final SupportCaptchaActivity.AcceptListener mLoginListener = new SupportCaptchaActivity.AcceptListener() {
        @Override
        public void onAccept(String key) {
            login();
        }
    };
}
