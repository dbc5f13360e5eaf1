/*
 * Drives one-tap carrier login through the OneLogin SDK from a lazily created singleton. init()
 * must run first; each start call checks isInitSuccess and falls back to traditional login when it
 * is false. A start call stores the host Activity in a static soft reference and the caller's
 * OnLoginCallBack in a field, then requests a token with either the full-screen or the
 * bottom-float theme. The SDK reports back through IDOneLoginListener. Its onResult hands the JSON
 * to setOneKeyResult: status 200 starts a server exchange, the two exit/return codes close the
 * page, and anything else ends in toTraditionLogin.
 */
package com.cydetec.zhidao.common.onelogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.config.ProtocolShakeStyle;
import com.geetest.onelogin.config.UserInterfaceStyle;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.geetest.onelogin.view.GTContainerWithLifecycle;
import com.geetest.onelogin.view.GTGifView;
import com.geetest.onelogin.view.GTVideoView;
import com.geetest.onelogin.view.LoadingImageView;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.account.AccountApiService;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.util.UIUtils;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.common.constant.ConstantExtra;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * Per-login state lives in fields of the single instance, so only one login flow is tracked at a
 * time.
 */
public class OneKeyLoginHelper {

    /**
     * Static and soft, so the host can be reclaimed under memory pressure; setHostActivity(null)
     * stores a reference to null rather than clearing this field, and getHostActivity returns null
     * either way.
     */
    private static SoftReference<Activity> activityReference;

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile OneKeyLoginHelper instance;

    /**
     * Set true only by the bottom-float start; actionAfterStartActivityCalled reads it to apply
     * the slide animation once, then clears it.
     */
    private boolean isFloatShow = false;

    private final int screenWidth;
    private final int keyLoginWidth;

    /**
     * Both widths are in dp and computed once when the singleton is built; for example, a 360 dp
     * screen gives keyLoginWidth 320, used for the login button and privacy block.
     */
    private OneKeyLoginHelper() {
        screenWidth = UIUtils.getDp(UIUtils.getScreenWidth());
        keyLoginWidth = screenWidth - 40;
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both saw null from each creating one.
     */
    public static OneKeyLoginHelper getInstance() {
        if (instance == null) {
            synchronized (OneKeyLoginHelper.class) {
                if (instance == null) {
                    instance = new OneKeyLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Created by the first start call and reused by both flows after that.
     */
    private IDOneLoginListener idOneLoginListener;
    /**
     * Replaced by every start call; each forwarding method null-checks it, so events are dropped
     * while it is null.
     */
    public OnLoginCallBack onLoginCallBack;

    /**
     * Logging follows the debug flag, both request timeouts are set to 8000, and register is
     * passed null; the start methods rely on this having succeeded.
     */
    public void init() {
        OneLoginHelper.with().setLogEnable(BaseApplicationLike.debug())
                .init(BaseApplicationLike.getApplication(), ConstantExtra.getOneKeyAppId())
                .setRequestTimeout(8000,8000)
                .register(null);
    }

    //全屏，传入源界面
    public void startLoginFullScreen(Activity activity, OnLoginCallBack onLoginCallBack) {
        // After this fallback the method returns without requesting a token.
        if(!OneLoginHelper.with().isInitSuccess()){
            // The callback is stored before falling back so toTraditionLogin can dismiss loading
            // and send onOtherClick to this caller.
            this.onLoginCallBack = onLoginCallBack;
            toTraditionLogin();
            return;
        }
        // Closes any auth page left open by an earlier request before this one starts.
        OneLoginHelper.with().dismissAuthActivity();
        setHostActivity(activity);
        // Only the full-screen flow shows loading here; onAuthActivityCreate or onResult dismisses
        // it.
        onLoadingShow();
        this.isFloatShow = false;
        this.onLoginCallBack = onLoginCallBack;
        if (this.idOneLoginListener == null) {
            this.idOneLoginListener = new IDOneLoginListener();
        }
        // Only the full-screen page gets the custom "other login" row; the float page relies on
        // its switch view instead.
        initThirdLogin();
        // The full-screen request passes the host Activity; the float request below does not.
        OneLoginHelper.with().requestToken(getHostActivity(), generateFullScreenUiConfig(), idOneLoginListener);
    }

    //底部弹窗，传入源界面
    public void startLoginBottomFloat(Activity activity, OnLoginCallBack onLoginCallBack) {
        // After this fallback the method returns without requesting a token.
        if(!OneLoginHelper.with().isInitSuccess()){
            this.onLoginCallBack = onLoginCallBack;
            toTraditionLogin();
            return;
        }
        OneLoginHelper.with().dismissAuthActivity();
        setHostActivity(activity);
        // Marks the coming auth activity launch for the bottom slide animation.
        this.isFloatShow = true;
        this.onLoginCallBack = onLoginCallBack;
        if (this.idOneLoginListener == null) {
            this.idOneLoginListener = new IDOneLoginListener();
        }
        OneLoginHelper.with().requestToken(generateFloatUiConfig(), idOneLoginListener);
    }

    /**
     * Full-screen settings are added to the shared builder: a back icon, nav title and logo, a
     * login button and privacy block sized to keyLoginWidth, and number, switch, button and slogan
     * views placed by fixed offsets.
     */
    private OneLoginThemeConfig generateFullScreenUiConfig() {
        return getCommonThemeConfig()
                .setPrivacyLayout(keyLoginWidth, 0, 32, 0, true, Gravity.START)
                .setStatusBar(0, UserInterfaceStyle.UNSPECIFIED, true)
                .setAuthNavReturnImgView("icon_back_black", 10, 16, false, 20)
                .setAuthNavTextView("一键登录", 0xff111111, 18, false, "服务条款", 0xFF000000, 17)
                .setAuthNavTextViewTypeface(Typeface.DEFAULT, Typeface.DEFAULT)
                .setLogoImgView("icon_one_login_logo", 120, 110, false, 120, 0, 0)
                .setNumberView(R.color.black_333333, 24, 240, 0, 0)
                .setSwitchViewLayout("", 100, 40)
                .setSwitchView("切换账号", R.color.blue_3072F6, 14, false, 280, 0, 0)
                .setLogBtnLayout("uc_login_btn_bg", "uc_un_login_btn_bg", keyLoginWidth, 48, 360, 0, 0)
                .setSloganView(R.color.color_9BAED4, 12, 422, 0, 0)
                .build();
    }

    /**
     * Float settings make the auth page a dialog screenWidth wide with a rounded-top background,
     * and place the close icon using screenWidth - 40. The login button and switch view take their
     * position from a later offset argument than the other views.
     */
    private OneLoginThemeConfig generateFloatUiConfig() {
        return getCommonThemeConfig()
                .setPrivacyLayout(keyLoginWidth, 0, 150, 0, true, Gravity.START)
                .setDialogTheme(true, screenWidth, 475, 0, 0, true, false)
                .setAuthBGImgPath("rect_ffffff_solid_corner_top_15")
                .setAuthNavLayout(R.color.colorPrimary, 49, true, false)
                .setAuthNavReturnImgView("icon_big_close", 28, 28, false, screenWidth - 40)
                .setLogoImgView("icon_one_login_float_logo", 60, 60, false, 65, 0, 0)
                .setNumberView(R.color.black_333333, 24, 110, 0, 0)
                .setSloganView(R.color.color_9BAED4, 10, 150, 0, 0)
                .setLogBtnLayout("uc_login_btn_bg", "uc_un_login_btn_bg", keyLoginWidth, 48, 0, 84, 0)
                .setSwitchViewLayout("", 100, 40)//切换
                .setSwitchView("其他方式登录", R.color.black_333333, 14, false, 0, 28, 0)
                .build();
    }

    /**
     * Returns the unbuilt Builder so each layout can add its own settings before build(). It
     * carries the shared privacy checkbox and clause text with two linked agreements, the
     * agree/disagree dialog, and the login button text and loading view.
     */
    public OneLoginThemeConfig.Builder getCommonThemeConfig() {
        return new OneLoginThemeConfig.Builder()
                //条款
                .setPrivacyCheckBox("uc_icon_cb_un_checked", "uc_icon_cb_checked", false, 20, 20, 0)
                .setPrivacyClauseView(R.color.color_9BAED4, R.color.color_4872F6, 14)
                .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.defaultFromStyle(Typeface.BOLD))
        .setPrivacyClauseTextStrings("为保障您的个人隐私权益，请在登录前仔细阅读", "", "", "", "和", "用户使用协议", "https://z.example/public/approvement.html", "", "以及", "隐私协议",
                    "https://m.example/user/commonProtocol?id=sample_privacy_protocol", "")
                .setPrivacyAddFrenchQuotes(false)
                .setProtocolShakeStyle(ProtocolShakeStyle.SHAKE_HORIZONTAL)
                //弹框
                .setAuthDialogTheme("uc_shape_dlg_bg", 300, -2, 0, 0, false, true, true)
                .setAuthDialogTitle(null, 0, 0, Typeface.DEFAULT)
                .setAuthDialogAgreeBtn("uc_login_btn_bg", "同意", Color.parseColor("#FFFFFF"), 16, Typeface.DEFAULT_BOLD)
                .setAuthDialogDisagreeBtn("gt_one_login_auth_dialog_disagree_btn", "不同意", Color.parseColor("#222222"), 16, Typeface.DEFAULT_BOLD)
                .setPrivacyUnCheckedToastText(false, null)
                //loading
                .setLogBtnLoadingView("", 20, 20, 12)
                .setLogBtnTextView("本机号码一键登录", R.color.white, 18)
                .setSwitchViewTypeface(Typeface.DEFAULT)
                .setNumberViewTypeface(Typeface.DEFAULT);
    }

    /**
     * Inflates the row with the application context and sets RelativeLayout params that center it
     * horizontally and pin it to the bottom with a UIUtils.getPx(90) bottom margin. It is
     * registered under the key third_login_button so the SDK adds it to the page. Tapping rl_other
     * runs toTraditionLogin.
     */
    private void initThirdLogin() {
        View otherView = LayoutInflater.from(BaseApplicationLike.getApplicationContext()).inflate(R.layout.layout_other_login, null);
        RelativeLayout.LayoutParams oneClickParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        oneClickParams.setMargins(0, 0, 0, UIUtils.getPx(90));
        oneClickParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        oneClickParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        otherView.setLayoutParams(oneClickParams);
        otherView.findViewById(R.id.rl_other).setOnClickListener(view -> toTraditionLogin());
        OneLoginHelper.with().addOneLoginRegisterViewConfig("third_login_button",
                new AuthRegisterViewConfig.Builder().setView(otherView).setRootViewId(0).build());
    }

    /**
     * Shared fallback for init failure, non-exit SDK errors, JSON errors, server failure and the
     * custom row: it dismisses loading, sends onOtherClick before closing the auth page, then
     * drops the host Activity.
     */
    public void toTraditionLogin() {
        onDismissLoading();
        if (onLoginCallBack != null) {
            onLoginCallBack.onOtherClick();
        }
        OneLoginHelper.with().dismissAuthActivity();
        setHostActivity(null);
    }

    /**
     * Example: {"status":200,...} goes to setOneKeySuccessRequest, and a non-200 status with
     * either exit or return code only closes the page. Any other code falls back, and so does a
     * missing status or errorCode, since getInt and getString throw JSONException.
     */
    private void setOneKeyResult(JSONObject object) {
        String errorCode;
        try {
            int status = object.getInt("status");
            if (status == 200) {
                setOneKeySuccessRequest(object);
            } else {
                errorCode = object.getString("errorCode");
                if (OneKeyUtils.ERROR_CODE_EXIT_FROM_ONE_LOGIN.equals(errorCode) || OneKeyUtils.ERROR_CODE_RETURN_FROM_ONE_LOGIN.equals(errorCode)) {
                    onPageFinish();
                } else {
                    toTraditionLogin();
                }
            }
        } catch (Exception e) {
            toTraditionLogin();
        }
    }

    /**
     * Sends the SDK's token, process_id and authcode with a fixed operator and cobrand to the
     * oneLogin API; optString turns missing keys into empty strings instead of failing here.
     */
    private void setOneKeySuccessRequest(JSONObject responseObject) {
        String gOperator = "GeeTest";
        String token = responseObject.optString("token");
        String process_id = responseObject.optString("process_id");
        String authcode = responseObject.optString("authcode");
        String cobrand = "zhidao_android";
        Call<BaseInfoResult<LoginInfo>> call = RetrofitUtil.createService(AccountApiService.class).oneLogin(gOperator, token, process_id, authcode, cobrand);
        // Shown again because IDOneLoginListener.onResult dismissed loading just before this call.
        onLoadingShow();
        // The request tag is a fixed prefix plus the token, so each token gets a distinct tag.
        HttpUtil.request("OneLogin:obtainCode" + token, call, new HttpResponse<BaseInfoResult<LoginInfo>>() {
            @Override
            public void onSuccess(BaseInfoResult<LoginInfo> result) {
                // The page closes before the data check, so a null result or null data ends the
                // flow with no login and no fallback.
                onPageFinish();
                if (result == null || result.getData() == null) {
                    return;
                }
                LoginManager.getInstance().setLoginSuccessAction((result.getData()));
            }

            @Override
            public void onFailure(HttpCode httpCode) {
                // Any network or server failure sends the user to traditional login.
                toTraditionLogin();
            }
        });
    }

    /**
     * Normal close path for success, the back button and the exit/return codes: the same steps as
     * toTraditionLogin, except the caller gets onPageFinish instead of onOtherClick.
     */
    private void onPageFinish() {
        onDismissLoading();
        if (onLoginCallBack != null) {
            onLoginCallBack.onPageFinish();
        }
        OneLoginHelper.with().dismissAuthActivity();
        setHostActivity(null);
    }

    private void onLoadingShow() {
        if (onLoginCallBack != null) {
            onLoginCallBack.showLoading();
        }
    }

    private void onDismissLoading() {
        if (onLoginCallBack != null) {
            onLoginCallBack.dismissLoading();
        }
    }

    public void setHostActivity(Activity activity) {
        // Creates a new SoftReference on every call, even for null, which replaces the previous
        // host.
        OneKeyLoginHelper.activityReference = new SoftReference<>(activity);
    }

    public Activity getHostActivity() {
        if (null != OneKeyLoginHelper.activityReference) {
            return OneKeyLoginHelper.activityReference.get();
        }
        return null;
    }

    /**
     * As an inner class it reads the outer instance's current onLoginCallBack at event time, so a
     * later start call redirects events from a request still in progress.
     */
    public class IDOneLoginListener extends AbstractOneLoginListener {
        @Override
        public void onResult(JSONObject jSONObject) {
            // The caller sees the raw JSON before setOneKeyResult acts on it, and that step may
            // show loading again.
            onDismissLoading();
            if (onLoginCallBack != null) {
                onLoginCallBack.onResult(jSONObject);
            }
            setOneKeyResult(jSONObject);
        }

        @Override
        public void onPrivacyClick(String originUrlTitle, String url) {
            if (onLoginCallBack != null) {
                onLoginCallBack.onPrivacyClick(originUrlTitle, url);
            }
        }

        @Override
        public void onLoginButtonClick() {
            if (onLoginCallBack != null) {
                onLoginCallBack.onLoginButtonClick();
            }
        }

        @Override
        public void onSwitchButtonClick() {
            super.onSwitchButtonClick();
            if (onLoginCallBack != null) {
                onLoginCallBack.onOtherLoginCLick();
            }
        }

        @Override
        public void onBackButtonClick() {
            super.onBackButtonClick();
            // Backing out of the auth page counts as a normal finish, not a fallback.
            onPageFinish();
        }

        @Override
        public void onRequestTokenSecurityPhone(String securityMobile) {
            super.onRequestTokenSecurityPhone(securityMobile);
        }

        @Override
        public void onAuthActivityCreate(Activity activity) {
            // Ends the loading that the full-screen start showed, once the auth page exists.
            onDismissLoading();
            if (onLoginCallBack != null) {
                onLoginCallBack.onAuthActivityCreate(activity);
            }
        }

        @Override
        public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
            super.onAuthActivityResult(requestCode, resultCode, data);
            if (onLoginCallBack != null) {
                onLoginCallBack.onAuthActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onAuthDialogCreate(Dialog dialog) {
            super.onAuthDialogCreate(dialog);
            if (onLoginCallBack != null) {
                onLoginCallBack.onAuthDialogCreate(dialog);
            }
        }

        @Override
        public void onAuthDialogDisagreeClick(Dialog dialog) {
            super.onAuthDialogDisagreeClick(dialog);
            // Declining in the privacy dialog only closes the dialog; the auth page stays open.
            dialog.dismiss();
        }

        @Override
        public void actionAfterStartActivityCalled() {
            super.actionAfterStartActivityCalled();
            // The host may be null if it was reclaimed or cleared, so it is checked first;
            // clearing the flag limits the bottom animation to the first launch after a float
            // start.
            if (OneKeyLoginHelper.this.getHostActivity() != null && OneKeyLoginHelper.this.isFloatShow) {
                OneKeyLoginHelper.this.getHostActivity().overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out);
                OneKeyLoginHelper.this.isFloatShow = false;
            }

        }

        @Override
        public void onAuthActivityViewInit(TextView barTitleText, TextView numberText, TextView switchText, TextView logBtnText, TextView milieanTextView, TextView faceTextView, CheckBox privacyCheckBox, RelativeLayout loadFailLayout, RelativeLayout layout_root, RelativeLayout rlContainWithLifecycle, RelativeLayout rlContainerWithLifecycleLayout, LinearLayout errorTextLayout, RelativeLayout privacyCbLayout, RelativeLayout rlContainerWithLifecycle, ImageView cuccLogoImageView, ImageView closeImageView, LoadingImageView loadImageView, GTGifView gifView, GTContainerWithLifecycle containerWithLifecycleView, GTVideoView videoView, ImageView cmLogoImageView, FrameLayout flGifVideoLayout) {
            super.onAuthActivityViewInit(barTitleText, numberText, switchText, logBtnText, milieanTextView, faceTextView, privacyCheckBox, loadFailLayout, layout_root, rlContainWithLifecycle, rlContainerWithLifecycleLayout, errorTextLayout, privacyCbLayout, rlContainerWithLifecycle, cuccLogoImageView, closeImageView, loadImageView, gifView, containerWithLifecycleView, videoView, cmLogoImageView, flGifVideoLayout);

            // Only this view gets extra top padding of UIUtils.getPx(3.5f); the null check covers
            // the SDK passing no such view.
            if (milieanTextView != null) {
                milieanTextView.setPadding(0, UIUtils.getPx(3.5f), 0, 0);
            }
        }
    }
}
