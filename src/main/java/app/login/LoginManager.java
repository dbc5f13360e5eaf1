/*
 * Singleton around the OneLogin SDK. init2 sets up the SDK. loginWithDialog and loginWithPage each
 * close any open auth screen, keep the caller's activity and LoginCallback, and call requestToken
 * with a dialog or full-page theme and one shared LoginListener. The listener passes SDK events on
 * to the callback, and onResult goes into handleResult. On status 200, that method trades the
 * token for a server login and gives the LoginInfo to AccountManager. Ends go through finishLogin
 * (onLoginClosed) or finishWithFailure (onLoginFailed), which close the auth UI and clear the
 * stored activity; callback, needsTransition and activityRef are set by the latest login call.
 */
package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;

import java.lang.ref.SoftReference;

import org.json.JSONObject;

import retrofit2.Call;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.config.constants.ImageConfig;

public class LoginManager {
    /**
     * Each login call replaces this field, and the listener reads it when each event fires, so
     * events from an earlier flow reach whichever callback was set last.
     */
    public LoginCallback callback;
    /**
     * Static soft reference; getActivity yields null after setActivity(null) or once the referent
     * has been cleared.
     */
    private static SoftReference<Activity> activityRef;
    /**
     * Set to true only by loginWithDialog and cleared the first time
     * actionAfterStartActivityCalled uses it, so only the dialog flow plays the slide animation.
     */
    private boolean needsTransition = false;
    /**
     * Worked out once, when the singleton is built; if px2dp gives 360 for the screen width,
     * dialogWidth is 360 and privacyWidth is 320.
     */
    private final int dialogWidth = ScreenUtil2.px2dp(ScreenUtil2.getScreenWidth());
    private final int privacyWidth = dialogWidth - 40;
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile LoginManager instance;
    private LoginListener listener;

    private LoginManager() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once an instance exists, and the
     * inner check stops two threads that both passed the outer check from each making one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the builder unbuilt, so buildDialogTheme and buildPageTheme can add their own layout
     * calls to these shared privacy, button and font settings and then build it.
     */
    public OneLoginThemeConfig.Builder buildBaseConfig() {
        return new OneLoginThemeConfig.Builder()
                // 隐私栏 checkbox 选项
                .setPrivacyCheckBox(
                        "uc_icon_cb_un_checked",
                        "uc_icon_cb_checked",
                        false,
                        20,
                        20,
                        0
                )
                // 隐私栏(协议栏)文字颜色|用户勾选后的颜色
                .setPrivacyClauseView(R.color.color_9BAED4, R.color.color_4872F6, 14)
                // 隐私栏(协议栏)字体样式
                .setPrivacyClauseViewTypeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.defaultFromStyle(Typeface.BOLD))
                // 隐私栏(协议栏)文本组件中，含有的协议名称地址以及后缀内容文本初始化
                .setPrivacyClauseTextStrings("为保障您的个人隐私权益，请在登录前仔细阅读", "",
                        "", "", "和", "用户使用协议",
                        "https://app.example/public/approvement.html", "",
                        "以及", "隐私协议",
                        "https://app.example/public/secret.html", "")
                // 设定是否显示协议名称中的书名号
                .setPrivacyAddFrenchQuotes(false)
                // 协议勾选抖动样式：水平
                .setProtocolShakeStyle(ProtocolShakeStyle.SHAKE_HORIZONTAL)
                // 授权弹窗的样式
                .setAuthDialogTheme("uc_shape_dlg_bg", 300, -2, 0, 0, false, true, true)
                // 设置授权弹窗标题(协议同意按钮标题)
                .setAuthDialogTitle(null, 0, 0, Typeface.DEFAULT)
                // 设置授权弹窗内协议同意按钮
                .setAuthDialogAgreeBtn("uc_login_btn_bg", "同意", Color.parseColor("#FFFFFF"), 16, Typeface.DEFAULT_BOLD)
                // 设置授权弹窗内协议不同意按钮
                .setAuthDialogDisagreeBtn("gt_one_login_auth_dialog_disagree_btn", "不同意", Color.parseColor("#222222"), 16, Typeface.DEFAULT_BOLD)
                // 隐私栏按钮是否开启自定义 toast
                .setPrivacyUnCheckedToastText(false, null)
                // 设置授权页"登录按钮" Loading 图标参数
                .setLogBtnLoadingView("", 20, 20, 12)
                // 登录按钮的文本内容，颜色，字体大小
                .setLogBtnTextView("本机号码一键登录", R.color.white, 18)
                // 切换按钮（其他登录方式按钮）的字体样式
                .setSwitchViewTypeface(Typeface.DEFAULT)
                // 号码文本显示的字体样式
                .setNumberViewTypeface(Typeface.DEFAULT);
    }

    /**
     * Theme for loginWithDialog; it sizes the dialog by dialogWidth and places the close icon and
     * privacy bar relative to it.
     */
    private OneLoginThemeConfig buildDialogTheme() {
        return buildBaseConfig()
                // 隐私栏布局
                .setPrivacyLayout(privacyWidth, 0, 150, 0, true, Gravity.START)
                // 授权弹窗 Dialog 样式
                .setDialogTheme(true, dialogWidth, 475, 0, 0, true, false)
                // 授权页面背景
                .setAuthBGImgPath("rect_ffffff_solid_corner_top_15")
                // 导航栏
                .setAuthNavLayout(R.color.colorPrimary, 49, true, false)
                // 授权页导航栏，返回图标
                .setAuthNavReturnImgView("icon_big_close", 28, 28, false, dialogWidth - 40)
                // 自定义 logo 图标。
                .setLogoImgView("icon_one_login_float_logo", 60, 60, false, 65, 0, 0)
                // 本机号码颜色
                .setNumberView(R.color.black_333333, 24, 110, 0, 0)
                // 授权页标语
                .setSloganView(R.color.color_9BAED4, 10, 150, 0, 0)
                // 授权页登录按钮布局
                .setLogBtnLayout("uc_login_btn_bg", "uc_un_login_btn_bg", privacyWidth, 48, 0, 84, 0)
                // 切换按钮（其他登录方式按钮）的布局样式
                .setSwitchViewLayout("", 100, 40)
                // 切换按钮（其他登录方式按钮）的文字,颜色,字体大小,是否下划线
                .setSwitchView("其他方式登录", R.color.black_333333, 14, false, 0, 28, 0)
                .build();
    }

    /**
     * Theme for loginWithPage, the full-page layout with a navigation title; loginWithPage
     * registers the "other login" view before it uses this theme.
     */
    private OneLoginThemeConfig buildPageTheme() {
        return buildBaseConfig()
                // 隐私栏布局
                .setPrivacyLayout(privacyWidth, 0, 32, 0, true, Gravity.START)
                // 设置状态栏样式
                .setStatusBar(0, UserInterfaceStyle.UNSPECIFIED, true)
                // 授权页导航栏，返回图标
                .setAuthNavReturnImgView("icon_back_black", 10, 16, false, 20)
                .setAuthNavTextView("一键登录", 0xFF111111, 18, false, "服务条款", 0xFF000000, 17)
                .setAuthNavTextViewTypeface(Typeface.DEFAULT, Typeface.DEFAULT)
                .setLogoImgView("icon_one_login_logo", 120, 110, false, 120, 0, 0)
                .setNumberView(R.color.black_333333, 24, 240, 0, 0)
                .setSwitchViewLayout("", 100, 40)
                .setSwitchView("切换账号", R.color.blue_3072F6, 14, false, 280, 0, 0)
                .setLogBtnLayout("uc_login_btn_bg", "uc_un_login_btn_bg", privacyWidth, 48, 360, 0, 0)
                .setSloganView(R.color.color_9BAED4, 12, 422, 0, 0)
                .build();

    }

    /**
     * 其他方式登录view
     */
    private void addOtherLoginView() {
        // Inflated with no parent, so the layout params below are set by hand: centred across, at
        // the bottom, with a 90dp bottom margin.
        RelativeLayout rootLayout = (RelativeLayout) LayoutInflater.from(AppGlobals.getContext()).inflate(R.layout.layout_other_login, null);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.setMargins(0, 0, 0, ScreenUtil2.dp2px(90.0F));
        rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.setLayoutParams(rlParams);
        // Tapping it reports a failure, so the caller gets onLoginFailed and the auth screen
        // closes.
        rootLayout.findViewById(R.id.rl_other).setOnClickListener(this::onOtherLoginClick);
        // Registered under the key "third_login_button" on each loginWithPage call, with a newly
        // inflated view each time.
        OneLoginHelper.with().addOneLoginRegisterViewConfig("third_login_button", new AuthRegisterViewConfig.Builder()
                .setView(rootLayout)
                .setRootViewId(0)
                .build());
    }

    private void onOtherLoginClick(View view) {
        finishWithFailure();
    }

    private void callPrepareCallback() {
        if (callback != null) {
            callback.onLoginStart();
        }
    }

    private void callTokenRequested() {
        if (callback != null) {
            callback.onAuthStart();
        }
    }

    /**
     * Order: onLoginStart, then onLoginClosed, then the SDK screen is closed and the activity
     * cleared. It is used for the back button, invalid or expired tokens, and a successful server
     * login.
     */
    private void finishLogin() {
        callPrepareCallback();
        if (callback != null) {
            callback.onLoginClosed();
        }
        OneLoginHelper.with().dismissAuthActivity();
        setActivity(null);
    }

    public Activity getActivity() {
        // Returns null when no reference was ever set, as well as after it is cleared.
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * {"status":200,...} goes to requestLogin; {"status":500,"errorCode":"-20302"} matches the
     * expired code and ends by closing; any other code, or a missing status or errorCode
     * (getInt/getString throw), ends in failure.
     */
    private void handleResult(JSONObject result) {
        try {
            int status = result.getInt("status");
            if (status == 200) {
                requestLogin(result);
            } else {
                String errorCode = result.getString("errorCode");
                if (LoginPrefs.errorCodeTokenInvalid.equals(errorCode) || LoginPrefs.errorCodeTokenExpired.equals(errorCode)) {
                    finishLogin();
                } else {
                    finishWithFailure();
                }
            }
        } catch (Exception e) {
            finishWithFailure();
        }
    }

    private void requestLogin(JSONObject json) {
        // optString gives "" for a missing key, so the request is still sent, with empty fields.
        String token = json.optString("token");
        String processId = json.optString("process_id");
        String authcode = json.optString("authcode");
        Call<BaseInfoResult<LoginInfo>> call = RetrofitUtil.createService(AccountApiService.class)
                .oneLogin("GeeTest", token, processId, authcode, "zhidao_android");
        // onAuthStart fires after the call is built and before it is queued.
        callTokenRequested();
        HttpRequestHelper.enqueue("OneLogin:obtainCode" + token, call, new HttpCallback2<BaseInfoResult<LoginInfo>>() {
            @Override
            public void onFailure(HttpCode code) {
                finishWithFailure();
            }

            @Override
            public void onSuccess(BaseInfoResult<LoginInfo> result) {
                // Closes the auth UI before saving the account, so onLoginClosed comes first; a
                // reply with null data still closes without logging in.
                finishLogin();
                if (result != null && result.getData() != null) {
                    AccountManager.getInstance2().handleLogin(result.getData());
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        // Always wraps the value in a new reference, even null, so activityRef is non-null after
        // the first call.
        activityRef = new SoftReference<>(activity);
    }

    public void init2() {
        // SDK logging follows the debug flag; both request timeouts are 8000 ms. If this has not
        // succeeded, both login methods report failure at once.
        OneLoginHelper.with().setLogEnable(AppGlobals.isDebug())
                .init(AppGlobals.getApplication(), ImageConfig.getAppKey())
                .setRequestTimeout(8000, 8000)
                .register(null);
    }

    /**
     * If the SDK is not initialised, failure is reported to the given callback and no request
     * is sent. Any auth UI still open is dismissed first.
     */
    public void loginWithDialog(Activity activity, LoginCallback loginCallback) {
        // The callback is set before finishWithFailure so that this caller, not an earlier one,
        // hears of the failure.
        if (!OneLoginHelper.with().isInitSuccess()) {
            callback = loginCallback;
            finishWithFailure();
            return;
        }
        // Closes any auth screen from an earlier flow before the new activity and callback replace
        // the old ones.
        OneLoginHelper.with().dismissAuthActivity();
        setActivity(activity);
        needsTransition = true;
        callback = loginCallback;

        // The listener is made lazily once and reused by both login styles.
        if (listener == null) {
            listener = new LoginListener();
        }
        OneLoginHelper.with().requestToken(buildDialogTheme(), listener);
    }

    public void loginWithPage(Activity activity, LoginCallback loginOneClickCallback) {
        if (!OneLoginHelper.with().isInitSuccess()) {
            callback = loginOneClickCallback;
            finishWithFailure();
            return;
        }

        OneLoginHelper.with().dismissAuthActivity();
        setActivity(activity);
        callPrepareCallback();
        needsTransition = false;
        callback = loginOneClickCallback;

        if (listener == null) {
            listener = new LoginListener();
        }
        // Must run before requestToken so the custom view is registered when the page is built.
        addOtherLoginView();
        OneLoginHelper.with().requestToken(getActivity(), buildPageTheme(), listener);
    }

    /**
     * Public so other code can end a flow as a failure; it calls onLoginStart, then onLoginFailed,
     * closes the SDK UI and clears the activity.
     */
    public void finishWithFailure() {
        callPrepareCallback();
        if (callback != null) {
            callback.onLoginFailed();
        }

        OneLoginHelper.with().dismissAuthActivity();
        setActivity(null);
    }

    public class LoginListener extends AbstractOneLoginListener {
        @Override
        public void actionAfterStartActivityCalled() {
            super.actionAfterStartActivityCalled();
            // Plays the bottom slide animation on the stored activity once per dialog login, then
            // turns the flag off.
            if (getActivity() != null && needsTransition) {
                getActivity().overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out);
                needsTransition = false;
            }
        }

        @Override
        public void onAuthActivityCreate(Activity activity) {
            // Calls onLoginStart before onAuthActivityCreate, as LoginCallback's contract for
            // these events requires.
            callPrepareCallback();
            if (callback != null) {
                callback.onAuthActivityCreate(activity);
            }
        }

        @Override
        public void onAuthActivityResult(int requestCode, int resultCode, Intent data) {
            super.onAuthActivityResult(requestCode, resultCode, data);
            if (callback != null) {
                callback.onAuthActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onAuthActivityViewInit(TextView title, TextView sloganText, TextView numberText,
                                           TextView switchText, TextView logBtn, TextView clauseText, CheckBox checkBox,
                                           RelativeLayout authContentLayout, RelativeLayout authNavigationView,
                                           RelativeLayout logoView, RelativeLayout numberLayoutView, LinearLayout sloganView,
                                           RelativeLayout clauseLayoutView, RelativeLayout switchLayout,
                                           ImageView logoImageView, ImageView navigationImageView,
                                           LoadingImageView imageViewLoading, GTGifView gifLogBtn,
                                           GTContainerWithLifecycle containerLayout, GTVideoView videoLogBtn,
                                           ImageView bgImageView, FrameLayout headerView) {
            super.onAuthActivityViewInit(title, sloganText, numberText, switchText, logBtn, clauseText, checkBox,
                    authContentLayout, authNavigationView, logoView, numberLayoutView, sloganView,
                    clauseLayoutView, switchLayout, logoImageView, navigationImageView, imageViewLoading,
                    gifLogBtn, containerLayout, videoLogBtn, bgImageView, headerView);
            // Adds 3.5dp of top padding to the clause text.
            if (clauseText != null) {
                clauseText.setPadding(0, ScreenUtil2.dp2px(3.5f), 0, 0);
            }
        }

        @Override
        public void onAuthDialogCreate(Dialog dialog) {
            super.onAuthDialogCreate(dialog);
            if (callback != null) {
                callback.onAuthDialogCreate(dialog);
            }
        }

        /**
         * 协议同意弹窗中点击不同意，关闭弹窗
         *
         * @param dialog 协议同意弹窗
         */
        @Override
        public void onAuthDialogDisagreeClick(Dialog dialog) {
            super.onAuthDialogDisagreeClick(dialog);
            // Closes only the agreement dialog; the auth screen and login flow stay open.
            dialog.dismiss();
        }

        @Override
        public void onBackButtonClick() {
            // Back counts as a close, not a failure, so the caller gets onLoginClosed.
            super.onBackButtonClick();
            // 取消授权
            finishLogin();
        }

        @Override
        public void onLoginButtonClick() {
            if (callback != null) {
                callback.onLoginButtonClick();
            }
        }

        @Override
        public void onPrivacyClick(String url, String name) {
            if (callback != null) {
                callback.onPrivacyClick(url, name);
            }
        }

        @Override
        public void onRequestTokenSecurityPhone(String securPhone) {
            super.onRequestTokenSecurityPhone(securPhone);
        }

        @Override
        public void onResult(JSONObject result) {
            // The callback sees the raw result JSON before handleResult acts on it and may finish
            // the flow.
            callPrepareCallback();
            if (callback != null) {
                callback.onResult(result);
            }
            handleResult(result);
        }

        @Override
        public void onSwitchButtonClick() {
            super.onSwitchButtonClick();
            if (callback != null) {
                callback.onSwitchButtonClick();
            }
        }
    }
}
