/*
 * Handles sign-in by SMS code inside LoginActivity. The phone watcher allows getting a code only
 * for a phone that matches the phone pattern. obtainCode requests a code and keeps the key the
 * server returns in mVerificationCodeKey, or clears it on failure. login needs both that key and a
 * typed code and sends them with device details. On success it stores the session, starts
 * follow-up account requests and replaces the task with HomeActivity. Errors that call for a
 * captcha go to the activity, whose acceptance reruns obtainCode or login through the two
 * listeners at the end.
 */
package com.cydetec.zhidao.module.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.ProjectFragment;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.account.VerificationCodeInfo;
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
import com.cydetec.zhidao.module.account.helper.AccountDataAnalyse;
import com.cydetec.zhidao.module.account.interfaces.ILoginFragment;
import com.cydetec.zhidao.module.account.interfaces.PhoneTextWatcher;
import com.cydetec.zhidao.module.account.view.VerificationCodeEditView;
import com.cydetec.zhidao.module.homepage.activity.HomeActivity;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import app.push2.PushRegistrar;

import retrofit2.Call;

/**
 * @描述 验证码登录
 */
public class QuickLoginFragment extends ProjectFragment implements ILoginFragment, VerificationCodeEditView.Callback {
    private String TAG = "QuickLoginFragment";

    private LoginActivity mLoginActivity;

    private AccountApiService mService;

    private EditText mPhoneNum;
    private VerificationCodeEditView mVerificationCodeEdit;
    private boolean mLogineEnable;
    /**
     * Null until a code is requested and "" after a failed request or an empty reply key.
     * Otherwise it is the key login must send back with the typed code.
     */
    private String mVerificationCodeKey;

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
        return inflater.inflate(R.layout.fragment_quick_login_layout, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLoginActivity = null;
    }

    @Override
    public void initView(View view) {
        mPhoneNum = view.findViewById(R.id.ql_phone);
        mPhoneNum.addTextChangedListener(new PhoneTextWatcher() {
            @Override
            public void afterTextChanged() {
                String phone = mPhoneNum.getText().toString().replaceAll(" ", "");
                // This only controls the get-code button; the login state is posted separately by
                // checkLoginEnable.
                if (RegularUtils.checkPhoneRegex(phone)) {
                    mVerificationCodeEdit.enableObtain(true);
                } else {
                    mVerificationCodeEdit.enableObtain(false);
                }
                mLoginActivity.updatPhoneNumber(phone);
                checkLoginEnable();
            }

            @Override
            public EditText getEditText() {
                return mPhoneNum;
            }
        });
        mVerificationCodeEdit = view.findViewById(R.id.ql_verification_code);
        mVerificationCodeEdit.setCallback(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLoginActivity = (LoginActivity) getActivity();
        // The watcher registered in initView uses mLoginActivity, so it is assigned before the
        // phone text is restored here.
        mPhoneNum.setText(mLoginActivity.getPhoneNumber());
        mService = RetrofitUtil.createService(AccountApiService.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Shows the phone last stored in the activity, which the password fragment also
            // updates as its field changes.
            mPhoneNum.setText(mLoginActivity.getPhoneNumber());
        }
    }

    @Override
    public void obtainCode() {
        final String phone = mPhoneNum.getText().toString().replaceAll(" ", "");
        // The captcha values are read from the activity on every call, so a retry from
        // mObtainCodeListener uses the activity's current values.
        String captchaCode = mLoginActivity.getCaptchaCode();
        String captchaKey = mLoginActivity.getCaptchaKey();
        String imei = DeviceUtil.getDeviceId();
        Call call = mService.loginVerificationCode(phone, captchaKey, captchaCode, "zhidao_android", imei);
        HttpUtil.request("QuickLogin:obtainCode", call, new HttpResponse<VerificationCodeInfo>() {
            @Override
            public void onSuccess(VerificationCodeInfo result) {
                String key = "";
                // A null reply or empty key leaves "", which login then treats as no code
                // requested.
                if (result != null && !TextUtils.isEmpty(result.getKey())) {
                    key = result.getKey();
                }
                mVerificationCodeKey = key;
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // When needCaptcha takes the error, no toast is shown. Otherwise the connection
                // error and codes 11040 and 10030 show the server's message, and any other code
                // shows a fixed message about retrying after 60 seconds.
                if (mLoginActivity != null && !mLoginActivity.needCaptcha(httpCode.getErrCode(), mObtainCodeListener)) {
                    if (httpCode.getErrCode() == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode() ||
                            httpCode.getErrCode() == 11040 ||
                            httpCode.getErrCode() == 10030) {
                        ToastUtils.toast(httpCode.getErrMessage());
                    } else {
                        ToastUtils.toast("验证码接收失败，60S后可重新获取");
                    }
                }
                // The key is cleared on every failure, including a captcha hand-off, so login
                // refuses until a later request succeeds.
                mVerificationCodeKey = "";
            }
        });
        // 接收手机验证码
        AccountDataAnalyse.dataAnalyse(1, 1, phone);
    }

    @Override
    public void afterCodeChanged(Editable s) {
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
        final String mobile = mPhoneNum.getText().toString().replaceAll(" ", "");
        String code = mVerificationCodeEdit.getEditText().getText().toString();
        String codeKey = mVerificationCodeKey;
        String deviceId = DeviceUtil.getDeviceId();
        String deviceName = DeviceUtil.getDeviceUserName();
        String agentInfo = DeviceUtil.getAgentInfo(BaseApplicationLike.getApplicationContext());
        // These checks pair the two values: if either the key or the code is empty, both become
        // empty. For example, a typed 123456 with no key leads to the toast below instead of a
        // request.
        if (TextUtils.isEmpty(codeKey)) {
            code = "";
        }
        if (TextUtils.isEmpty(code)) {
            codeKey = "";
        }
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(codeKey)) {
            ToastUtils.toast("请获取验证码");
            return;
        }
        Call call = mService.quickLogin(mobile, codeKey, code, "zhidao_android", deviceId, deviceName, agentInfo);
        showLoadingView();
        HttpUtil.request("QuickLogin:login", call, new HttpResponse<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                showContentView();
                // Session setup and navigation need both a reply body and a live activity; the
                // analytics call after this block runs regardless.
                if (loginInfo != null && mLoginActivity != null) {
                    LoginManager.getInstance().recordLoginInfo(loginInfo);
                    PreferencesUtil.getInstance().setPrefBoolean("need_relogin", false);
                    LoginManager.getInstance().saveHistoryPhone(mobile);
                    AccountCacheHelper.getInstance().requestRechargeConfig();
                    AccountCacheHelper.getInstance().requestAccountBalence();
                    AccountCacheHelper.getInstance().requestRewardConfigs();
                    LoginManager.getInstance().requestUserOrganizationInfo();
                    PushRegistrar.subscribePush2();
                    Intent intent = new Intent(getContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getActivity().startActivity(intent);
                    mLoginActivity.finish();
                }
                // 手机登录用户
                AccountDataAnalyse.dataAnalyse(2, 1, mobile);
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                showContentView();
                // needCaptcha decides whether the activity shows a captcha. If it does,
                // mLoginListener calls login again on acceptance.
                if (mLoginActivity != null && mLoginActivity.needCaptcha(httpCode.getErrCode(), mLoginListener)) {
                    return;
                }
                if (mLoginActivity != null) {
                    ToastUtils.toast(httpCode.getErrMessage());
                }
            }
        });
    }

    private void checkLoginEnable() {
        String phone = mPhoneNum.getText().toString().replaceAll(" ", "");
        String code = mVerificationCodeEdit.getEditText().getText().toString();
        // Login is ready only when the phone matches the phone pattern and the typed code matches
        // the code pattern; the key is checked later in login.
        boolean enable = RegularUtils.checkPhoneRegex(phone) && RegularUtils.checkVerifyCodeRegex(code);
        final AccountActionEvent accountActionEvent = new AccountActionEvent(6);
        accountActionEvent.setLoginEnable(enable);
        EventManager.getInstance().poseEvent(accountActionEvent);
    }

    /**
     * Returns the code currently typed; getCodeKey below returns null if no code was ever
     * requested.
     */
    public String getCode() {
        return mVerificationCodeEdit.getEditText().getText().toString();
    }

    public String getCodeKey() {
        return mVerificationCodeKey;
    }

    /**
     * Each listener is passed to needCaptcha by the call it repeats: obtainCode's failure passes
     * this one, and login's failure passes mLoginListener.
     */
    private SupportCaptchaActivity.AcceptListener mObtainCodeListener = new SupportCaptchaActivity.AcceptListener() {
        @Override
        public void onAccept(String key) {
            obtainCode();
        }
    };
    private SupportCaptchaActivity.AcceptListener mLoginListener = new SupportCaptchaActivity.AcceptListener() {
        @Override
        public void onAccept(String key) {
            login();
        }
    };
}
