/*
 * Shows the account-cancellation confirmation. It displays the masked history phone number, lets
 * the user request a verification code, and on confirm sends the typed code together with the key
 * returned by that request, logging out when the server accepts. The code request may need a
 * graphic captcha; the captcha web view reports its visibility back here and is shown in a
 * separate full-screen dialog. mVerifyCodeResultV1 links the two requests: only a successful code
 * request sets it, and confirming is refused until it exists.
 */
package com.cydetec.zhidao.common.dialog;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.base.assitant.DoubleClickInterceptListener;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.account.VerifyCodeResultV1;
import com.cydetec.zhidao.common.util.RegularUtils;
import com.cydetec.zhidao.common.util.StringUtil;
import com.cydetec.zhidao.common.view.CaptchaWebView;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.module.account.helper.AccountDataAnalyse;
import com.cydetec.zhidao.module.account.view.VerificationCodeEditView;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

public class AccountCancelDialog extends SafeDialog implements View.OnClickListener, VerificationCodeEditView.Callback, CaptchaWebView.OnVisibilityChangedListener {
    private VerificationCodeEditView mVerificationCodeEdit;
    private String mPhoneNum;
    private FullScreenDialog mCaptchaDialog;
    private CaptchaWebView mCaptchaView;
    private VerifyCodeResultV1 mVerifyCodeResultV1;
    public AccountCancelDialog(Context context) {
        super(context, R.style.CommonDialogTheme);
        setContentView(R.layout.dialog_account_cancel);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        init(context);
    }
    private void init(Context context) {
        mCaptchaView = new CaptchaWebView(context);
        mCaptchaView.setOnVisibilityChangedListener(this);
        // The captcha view's layout height is the screen height plus the title bar height plus 10
        // px.
        mCaptchaDialog = new AccountCancelDialog.FullScreenDialog(context, mCaptchaView, new ViewGroup.LayoutParams(UIUtils.getScreenWidth(), UIUtils.getScreenHeight() + context.getResources().getDimensionPixelSize(R.dimen.title_bar_height) + UIUtils.getPx(10)));

        mPhoneNum = LoginManager.getInstance().getHistoryPhone();
        TextView phone =findViewById(R.id.phone);
        // Only the masked form from StringUtil.dealPhone is shown and passed to the sensitive-data
        // monitor; the raw number stays in mPhoneNum.
        String dealPhone = StringUtil.dealPhone(mPhoneNum);
        SensitiveDataMonitor.monitor(dealPhone);
        phone.setText(dealPhone);

        mVerificationCodeEdit = findViewById(R.id.ql_verification_code);
        mVerificationCodeEdit.enableObtain(true);
        mVerificationCodeEdit.setCallback(this);
        mVerificationCodeEdit.setCaptchaView(mCaptchaView);

        findViewById(R.id.ok).setOnClickListener(new DoubleClickInterceptListener() {
            @Override
            public void onValidClick(View v) {
                accountCancel();
            }
        });
        findViewById(R.id.no).setOnClickListener(this);
        findViewById(R.id.img_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the cancel button and the close icon only dismiss; no request is made.
        switch (v.getId()){
            case R.id.no:
            case R.id.img_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCaptchaWebViewVisibilityChanged(boolean isShow) {
        // mCaptchaDialog is nulled on detach, so visibility events that arrive after that are
        // ignored.
        if (mCaptchaDialog == null) {
            return;
        }

        if (isShow) {
            // Checking isShowing avoids calling show on an already visible dialog when the view
            // reports visible more than once.
            if (!mCaptchaDialog.isShowing()) {
                mCaptchaDialog.show();
            }
        } else {
            mCaptchaDialog.dismiss();
        }
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing the listener and dismissing the captcha dialog on detach stops the captcha
        // dialog from outliving this dialog's window.
        if (mCaptchaView != null) {
            mCaptchaView.setOnVisibilityChangedListener(null);
        }
        if (mCaptchaDialog != null && mCaptchaDialog.isShowing()) {
            mCaptchaDialog.dismiss();
        }
        mCaptchaDialog = null;
    }


    @Override
    public void obtainCode() {
        // The spaces are stripped only for the analytics call at the end; the code request itself
        // sends no phone number.
        String phoneNum = mPhoneNum.replaceAll(" ", "");
        HttpUtil.request("AccountCancel:obtainCode", RetrofitUtil.createService(AccountApiService.class)
                .accountCancelVerifyCode(), new HttpResponse<BaseInfoResult<VerifyCodeResultV1>>() {

            @Override
            public void onSuccess(BaseInfoResult<VerifyCodeResultV1> response) {
                if (response != null && response.getData() != null) {
                    int code = response.code;
                    // Code 0 is the only success. The returned data is kept because accountCancel
                    // needs its key.
                    if (code == 0) {
                        mVerifyCodeResultV1 = response.getData();
                        ToastUtils.toast("验证码已发送");
                    } else if (code != HttpCode.HttpEnum.HTTP_GRAPHIC_CAPTCHA.getCode()
                            && code != HttpCode.HttpEnum.HTTP_GRAPHIC_CAPTCHA_ERROR.getCode()) {
                        // 图片验证码的情况不提示
                        if (code == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode() || code == 11040 || code == 10030) {
                            // These codes show the server's own message; every other non-captcha
                            // code gets the generic retry-after-60-seconds toast.
                            ToastUtils.toast(response.message);
                        } else {
                            ToastUtils.toast("验证码接收失败，60S后可重新获取");
                        }
                    }
                    // invalidateCaptcha runs after every response that carries data, whether or
                    // not the code was sent.
                    if (mVerificationCodeEdit != null) {
                        mVerificationCodeEdit.invalidateCaptcha();
                    }
                }


            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Failures follow the same toast rules as non-zero codes in onSuccess, with the
                // message taken from HttpCode.
                int errCode = httpCode.getErrCode();
                if (errCode != HttpCode.HttpEnum.HTTP_GRAPHIC_CAPTCHA.getCode()
                        && errCode != HttpCode.HttpEnum.HTTP_GRAPHIC_CAPTCHA_ERROR.getCode()) {
                    // 图片验证码的情况不提示
                    if (errCode == HttpCode.HttpEnum.HTTP_ERROR_CONNECT.getCode() || errCode == 11040 || errCode == 10030) {
                        ToastUtils.toast(httpCode.getErrMessage());
                    } else {
                        ToastUtils.toast("验证码接收失败，60S后可重新获取");
                    }
                }
                if (mVerificationCodeEdit != null) {
                    mVerificationCodeEdit.invalidateCaptcha();
                }

            }
        });
        // The analytics event is sent as soon as the request is issued, before its result is
        // known.
        AccountDataAnalyse.dataAnalyse(1, 1, phoneNum);
    }

    @Override
    public void afterCodeChanged(Editable s) {

    }

    private void accountCancel() {
        // The typed code's format is checked first and the earlier code request second, so bad
        // input is reported before a missing request.
        String editText = mVerificationCodeEdit.getEditText().getText().toString();
        if(!RegularUtils.checkVerifyCodeRegex(editText)){
            ToastUtils.toast("请输入验证码");
            return;
        }
        if(mVerifyCodeResultV1 == null){
            ToastUtils.toast("请发送验证码");
            return;
        }
        HttpUtil.request("accountCancel", RetrofitUtil.createService(AccountApiService.class)
                .accountCancelV2(mVerifyCodeResultV1.key,editText), new HttpResponse<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // The Integer body is not inspected; any success response logs the user out.
                LoginManager.getInstance().logout();
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                ToastUtils.toast("注销失败: " + httpCode.getErrMessage());
            }
        });
    }

    /**
     * Generic dialog whose window is stretched to match its parent in both directions; here it
     * hosts the captcha view.
     */
    public static class FullScreenDialog extends SafeDialog {
        private View mContentView;

        public FullScreenDialog(Context context, int layoutResId) {
            this(context, LayoutInflater.from(context).inflate(layoutResId, null));
        }

        public FullScreenDialog(Context context, View view) {
            this(context, view, null);
        }

        public FullScreenDialog(Context context, View view, ViewGroup.LayoutParams lps) {
            super(context, R.style.CommonDialogTheme);
            mContentView = view;
            setContentView(view, lps);
            if (getWindow() != null) {
                // -1 is MATCH_PARENT for width and height. It is applied after the content is set
                // so the window fills the screen.
                getWindow().setLayout(-1, -1);
            }
        }

        /**
         * Returns this so the gravity can be chained after construction; a missing window is
         * ignored.
         */
        public FullScreenDialog setGravity(int gravity) {
            Window window = getWindow();
            if (window != null) {
                window.setGravity(gravity);
            }
            return this;
        }

        public View getContentView() {
            return this.mContentView;
        }
    }
}
