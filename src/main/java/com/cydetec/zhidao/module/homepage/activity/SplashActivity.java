/*
 * Launch screen that either shows a cached full-screen ad with a three-second skip countdown or
 * moves straight on to the next page. PluginUtils.isPlugin() splits it into two flows. The
 * standalone flow shows the privacy agreement, starts app services, checks for a new version and
 * refreshes next launch's ad, then shows the ad or opens the guide or home page. The plugin flow
 * hides the ad container and checks permissions. It then logs in with a token and tgt fetched
 * through RouterMethodUtil and opens targetUrl or home. Delayed steps are posted with the
 * activity's tag through MainThreadTasks, waiting splashDelay ms as set in onCreate.
 */
package com.cydetec.zhidao.module.homepage.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.ConfigApiService;
import com.cydetec.zhidao.base.util.ScreenUtil2;
import com.cydetec.zhidao.bean.account.BaseInfoResult;
import com.cydetec.zhidao.bean.account.LoginInfo;
import com.cydetec.zhidao.bean.common.VersionInfo;
import com.cydetec.zhidao.init.InitUtil;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.account.AccountManager;
import analytics.AnalyticsHelper;
import app.base2.ActivityStack;
import app.base2.BaseActivity;
import app.session.bridge.RoutePaths;
import com.cydetec.zhidao.base.router.bus.RouterMethodUtil;
import app.cache.SplashPageManager;
import app.permission.PermissionCallback;
import app.dialog.PrivacyProtocolDialog;
import app.image2.ImageLoader2;
import imageloader.ImageRequest;
import app.login.LoginPrefs;
import app.permission.PermissionHelper;
import app.account2.AccountRepository;
import app.share.AppInfoUtil;
import app.share.LoginManager;
import app.share.PreferenceHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import app.ui2.MainThreadTasks;

//启动页
@Route(value = {"zdapp://zhidao/interchange",
        "zdapp://zhidao/home/splash",
        "zhidao://zhidaovip.com/home/splash"},
        desc = "演示应用-飞屏")
public class SplashActivity extends BaseActivity implements MainThreadTasks.CountdownListener {

    // Holds the inflated ad layout; hidden in plugin mode, where showAdSplash is never reached.
    private RelativeLayout splashContainer;
    // Delay in ms before scheduleSplash decides between ad and home: 0 in plugin mode, 800
    // otherwise.
    private int splashDelay;
    // Stays null until showAdSplash inflates the ad, which is why onTick checks it.
    private TextView countdownView;
    // Stays null unless onCreate accepts the link's "target" parameter; read only by
    // openTargetPage after a plugin login.
    private String targetUrl;

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected boolean useStatusBarTint() {
        return true;
    }

    @Override
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    /**
     * 第三方登录
     */
    private void loginWithThirdParty(String token, String tgt) {
        // Plugin-mode login: exchanges the host's token and tgt for this app's LoginInfo, fixing
        // the channel arguments "link_web" and "zhidao_android".
        HttpRequestHelper.request("plugin:thirdPartyLoginV3",
                RetrofitUtil.createService(ConfigApiService.class)
                        .thirdPartyLoginV3(token, tgt, "link_web", "zhidao_android"),
                new HttpCallback2<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo result) {
                        // A null result does nothing here, so the activity neither navigates nor
                        // finishes on that path.
                        if (result != null) {
                            // The previous login state is cleared before the new LoginInfo is
                            // applied, so no value from the old account mixes with the new one.
                            LoginManager.getInstance().clearLoginState(); //清除上次登录状态
                            AccountManager.getInstance2().applyLoginInfo(result); //更新登录相关信息
                            //保存城市名称
                            if (result.getUser() != null && !TextUtils.isEmpty(result.getUser().getCityName())) {
                                AccountManager.getInstance2().setCityName(result.getUser().getCityName());
                            }
                            //保存城市编码
                            if (result.getUser() != null && !TextUtils.isEmpty(result.getUser().getCityCode())) {
                                AccountManager.getInstance2().setCityCode(result.getUser().getCityCode());
                            }
                            // These account requests are started without waiting for them, and
                            // navigation follows at once.
                            AccountRepository.getInstance().requestRechargeConfig(); //获取充值档位
                            AccountRepository.getInstance().requestAccountBalance(); //更新账户余额
                            AccountRepository.getInstance().requestRewardConfigs(); //获取打赏档位
                            AccountRepository.getInstance().requestFlutterSwitch();
                            AccountRepository.getInstance().requestGrowthCenterSwitch();
                            AccountRepository.getInstance().requestGrowthCenterLevel();
                            AccountManager.getInstance2().fetchOrganizationInfo(); //获取组织信息
                            //目标跳转
                            openTargetPage();
                        }
                    }

                    @Override
                    public void onFailure(HttpCode reason) {
                        // Any request failure ends the splash through handleInitFailure, which
                        // shows a debug toast and finishes.
                        handleInitFailure();
                    }
                });
    }

    //检查是否有新版本，结果保存到 find_new_version
    private void requestVersionInfo() {
        // The current version name is sent, and VersionCheckCallback records the answer as a
        // boolean preference.
        HttpRequestHelper.request("checkNewVersion", RetrofitUtil.createService(ConfigApiService.class)
                .getVersion(AppInfoUtil.getVersionName(), 0), new VersionCheckCallback());
    }

    // Used only in plugin mode. The splash goes on at once when both permissions are already held.
    // Otherwise a privacy dialog comes first: confirming requests the missing permissions, and
    // cancelling closes the activity.
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isPhoneStatePermissionGranted = PermissionHelper.checkPermission(this,
                    Manifest.permission.READ_PHONE_STATE);
            boolean isWriteStoragePermissionGranted = PermissionHelper.checkPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (isPhoneStatePermissionGranted && isWriteStoragePermissionGranted) {
                scheduleSplash();
            } else {
                new PrivacyProtocolDialog()
                        .setListener(new PrivacyProtocolDialog.ClickListener() {
                            @Override
                            public void onConfirm() {
                                requestStoragePermissions();
                            }

                            @Override
                            public void onCancel() {
                                finish();
                            }
                        })
                        .show(getSupportFragmentManager());
            }
        } else {//版本小于6.0不需要检测
            scheduleSplash();
        }
    }


    private void showVersionAgreement() {
        // The stored marker "7.4.0" records that the agreement dialog was answered. Any other
        // stored value, or the empty default on first launch, shows the dialog again.
        String version = PreferenceHelper.getInstance().getString("IS_NEW_VERSION", "");//本地保存版本信息
        if (LoginManager.getInstance().isPrivacyDialogNeeded() || !"7.4.0".equals(version)) {
            new PrivacyProtocolDialog()
                    .setListener(new PrivacyProtocolDialog.ClickListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm records choice "2" and starts app services through
                            // InitUtil.init. Cancel records "1" and skips that start-up. Both
                            // store the marker and continue to the splash.
                            LoginManager.getInstance().setPrivacyChoice("2");
                            PreferenceHelper.getInstance().putString("IS_NEW_VERSION", "7.4.0");
                            scheduleSplashWithDelay();
                            InitUtil.init();
                            AccountRepository.getInstance().requestFlutterSwitch();
                        }

                        @Override
                        public void onCancel() {
                            LoginManager.getInstance().setPrivacyChoice("1");
                            PreferenceHelper.getInstance().putString("IS_NEW_VERSION", "7.4.0");
                            scheduleSplashWithDelay();
                        }
                    })
                    .show(getSupportFragmentManager());
        } else {
            // Here the agreement was already answered, so services start at once; both login
            // states then continue in the same way.
            InitUtil.init(); //已同意隐私协议，启动相关服务
            if (!LoginManager.getInstance().isLoggedIn()) {
                scheduleSplashWithDelay();
            } else {
                scheduleSplashWithDelay();
            }
        }
    }

    // Replaces the container's children with the ad layout, then starts a three-second countdown.
    // onTick updates the skip label, and onFinished enters home.
    private void showAdSplash() {
        splashContainer.removeAllViews();
        View inflate = LayoutInflater.from(hostContext)
                .inflate(R.layout.layout_splash_page, splashContainer);
        //底部
        FrameLayout spBottom = inflate.findViewById(R.id.sp_bottom);
        //底部高度 = 容器高度 * 7/40
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spBottom.getLayoutParams();
        // Worked example: a 2000 px tall container gives a bottom area of 2000 * 7 / 40 = 350 px.
        int height = (int) (splashContainer.getHeight() * 7 / 40f);
        params.height = height;
        //倒计时
        countdownView = inflate.findViewById(R.id.sp_countdown);
        countdownView.setText("跳过 3");
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is cancelled before leaving, so it doesn't go on to reach
                // onFinished and call enterHome a second time.
                MainThreadTasks.cancelCountdown(tag, SplashActivity.this);
                enterHome();
            }
        });
        final ImageView spBackground = inflate.findViewById(R.id.sp_background);
        //跳转广告页
        TextView spJumpAd = inflate.findViewById(R.id.sp_jump_ad);
        spJumpAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad link only works for logged-in users; for others, the tap is ignored and
                // the countdown keeps running.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    return;
                }
                String picUrl = SplashPageManager.getInstance().getPicUrl();
                if (!TextUtils.isEmpty(picUrl)) {
                    MainThreadTasks.cancelCountdown(tag, SplashActivity.this);
                    // Home is entered first, and the ad target is then opened over it. Links
                    // starting with "zhidao" are routed directly, "http" links open in the web
                    // page route as "openUrl", and any other link only enters home.
                    enterHome();
                    if (picUrl.startsWith("zhidao")) {
                        Router.create(Uri.parse(picUrl))
                                .navigate(hostContext);
                    } else if (picUrl.startsWith("http")) {
                        Router.create("zdapp://zhidao/web/index")
                                .with("openUrl", picUrl)
                                .navigate(hostContext);
                    }
                }
            }
        });
        //图片
        String linkUrl = SplashPageManager.getInstance().getLinkUrl();
        ImageLoader2.loadWithProgress(hostContext, linkUrl, new ImageRequest.DrawableCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                // Only bitmap drawables can be cropped; anything else leaves the background image
                // view unset.
                if (!(drawable instanceof BitmapDrawable)) {
                    return;
                }
                Bitmap adBitmap = ((BitmapDrawable) drawable).getBitmap();
                if (adBitmap == null) {
                    return;
                }
                int adBitmapWidth = adBitmap.getWidth();
                int adBitmapHeight = adBitmap.getHeight();
                int topSpacing = ScreenUtil2.dp2px(22.0F);
                //广告图的宽高比
                float ratioAd = adBitmapWidth * 1f / (adBitmapHeight * 1f);
                //屏幕的宽高比
                float ratioScreen = (spBackground.getWidth() * 1f) / (spBackground.getHeight() * 1f);
                int adjustHeight = 0;
                // Worked example: a 1080x2400 ad in a 1080x1920 view gives ratioAd 0.45 below
                // ratioScreen 0.5625. So adjustHeight = 2400 - 1920 = 480, minus a topSpacing of
                // 66 px gives 414. The crop then starts at row 66 with height 2400 - 66 - 414 =
                // 1920, matching the view.
                if (ratioAd < ratioScreen) { //广告图的比屏幕瘦就裁剪上下
                    adjustHeight = adBitmapHeight - (int) (adBitmapWidth / ratioScreen);
                    adjustHeight -= topSpacing; //裁剪掉上面 22dp 的部分
                    spBackground.setScaleType(ImageView.ScaleType.FIT_XY);
                } else { //广告图的比屏幕胖就裁剪左右
                    spBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // A wider ad leaves adjustHeight at 0, and a negative result is clamped to 0, so
                // only the top strip is removed.
                adjustHeight = adjustHeight < 0 ? 0 : adjustHeight;
                Bitmap result = Bitmap.createBitmap(
                        adBitmap,
                        0,
                        topSpacing,
                        adBitmapWidth,
                        adBitmapHeight - topSpacing - adjustHeight);
                spBackground.setImageBitmap(result);
            }

            @Override
            public void onEmpty() {

            }
        });
        MainThreadTasks.startCountdown(tag, this, 3);
    }

    // Shared end of the splash, reached from the countdown, the skip and ad links, or the delayed
    // task when there is no ad.
    private void enterHome() {
        if (PluginUtils.isPlugin()) {
            Object token = RouterMethodUtil.call(RoutePaths.LoginRoutes.tokenPath);
            Object tgt = RouterMethodUtil.call(RoutePaths.LoginRoutes.tgtPath);
            // Both values must be non-null Strings; anything else ends the splash through
            // handleInitFailure.
            if (tgt != null && tgt instanceof String && token != null && token instanceof String) {
                String strTgt = String.valueOf(tgt);
                Object agentId = RouterMethodUtil.call(RoutePaths.LoginRoutes.agentInfoPath);
                // String.valueOf turns a null agent result into the text "null" before it is
                // stored.
                String agentInfo = String.valueOf(agentId);
                AccountManager.getInstance2().setAgentInfo(agentInfo);
                if (TextUtils.isEmpty(strTgt)) {
                }
                loginWithThirdParty((String) token, strTgt);
            } else {
                handleInitFailure();
            }
        } else {
            Uri uri = getIntent().getData();
            String url = uri == null ? "" : uri.toString();
            boolean isEnterHome = PreferenceHelper.getInstance()
                    .getBoolean("IS_ENTER_HOME", false);
            // The guide page is shown only to a logged-in user who still needs the guide and
            // hasn't yet reached home. NEW_TASK with CLEAR_TASK replaces the whole task in both
            // branches.
            if (LoginManager.getInstance().isLoggedIn()
                    && LoginManager.getInstance().isGuideNeeded() && !isEnterHome) {
                Intent intent = new Intent(hostContext, GuidePageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                // The launching link, or an empty string when there is none, is passed on as
                // "scheme_url".
                routeToPath("zdapp://zhidao/home/index")
                        .with("scheme_url", url)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .navigate(this);
            }
            finish();
        }
    }

    /**
     * 启动目标页面
     */
    private void openTargetPage() {
        // With no accepted target, home is opened and given the empty targetUrl as "scheme_url".
        // Otherwise the target route itself is opened.
        if (TextUtils.isEmpty(targetUrl)) {
            Bundle bundle = new Bundle();
            bundle.putString("scheme_url", targetUrl);
            routeToPath("zdapp://zhidao/home/index")
                    .with(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigate(this);
        } else {
            routeToPath(targetUrl)
                    .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigate(this);
        }
        // Pending analytics are flushed before this activity finishes.
        AnalyticsHelper.flush();
        finish();
    }

    private void handleInitFailure() {
        ToastUtil.showDebugToast("初始化用户信息失败，请退出重试");
        finish();
    }

    //缺少的权限标识以“,”分割
    private void requestStoragePermissions() {
        // Builds a comma-joined list of missing permissions. With both missing, it holds the
        // phone-state and write-storage names and splits back into a two-item array.
        String permission = "";
        if (!PermissionHelper.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            String permissionPhoneState = Manifest.permission.READ_PHONE_STATE;
            if (!TextUtils.isEmpty(permission)) {
                permission += ",";
                permission += permissionPhoneState;
            } else {
                permission = permissionPhoneState;
            }
        }
        if (!PermissionHelper.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String permissionWriteStorage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (TextUtils.isEmpty(permission)) {
                permission = permissionWriteStorage;
            } else {
                permission += ",";
                permission += permissionWriteStorage;
            }
        }
        if (!TextUtils.isEmpty(permission)) {
            requestPermissionsWithCallback(permission.split(","), new PermissionCallback() {
                @Override
                public void onGranted() {
                    // After a grant, the splash is posted under the activity's tag rather than
                    // started inside the permission callback.
                    MainThreadTasks.postWithTag(tag, new Runnable() {
                        @Override
                        public void run() {
                            scheduleSplash();
                        }
                    });
                }

                @Override
                public void onDenied() {
                    // A denial closes every activity on the stack; in plugin mode, finishAffinity
                    // also closes this task's activities.
                    ActivityStack.finishAll();
                    if (PluginUtils.isPlugin()) {
                        finishAffinity();
                    }
                }
            });
        } else {
            MainThreadTasks.postWithTag(tag, new Runnable() {
                @Override
                public void run() {
                    scheduleSplash();
                }
            });
        }
    }

    //更新余额和充值档位
    private void refreshUserData() {
        // Runs on every onCreate. Account requests need stored login info, and the Flutter switch
        // needs a logged-in state.
        if (AccountManager.getInstance2().getLoginInfo() != null) {
            AccountRepository.getInstance().requestAccountBalance();
            AccountRepository.getInstance().requestRechargeConfig();
            AccountRepository.getInstance().requestRewardConfigs();
            AccountRepository.getInstance().requestGrowthCenterSwitch();
            AccountRepository.getInstance().requestGrowthCenterLevel();
        }
        if (LoginManager.getInstance().isLoggedIn()) {
            AccountRepository.getInstance().requestFlutterSwitch();
        }
        // The float login state is reset to an empty string on every launch.
        LoginPrefs.setFloatLoginState("");
    }

    //查看是否需要展示广告页
    private void scheduleSplash() {
        // After splashDelay, a cached ad is shown (standalone only), and otherwise home is
        // entered. The version check and the fetch of next launch's ad start right away, in
        // parallel with the delay.
        MainThreadTasks.postDelayedWithTag(
                tag,
                new Runnable() {
                    @Override
                    public void run() {
                        if (!PluginUtils.isPlugin()
                                && SplashPageManager.getInstance().hasCachedSplash()) {
                            showAdSplash();
                        } else {
                            enterHome();
                        }
                    }
                },
                splashDelay);
        if (!PluginUtils.isPlugin()) {
            requestVersionInfo();
            SplashPageManager.getInstance().fetchSplashPage(hostContext); //更新下次启动的开屏页
        }
    }

    private void scheduleSplashWithDelay() {
        // Same decision as scheduleSplash; used by the agreement flow in showVersionAgreement.
        MainThreadTasks.postDelayedWithTag(
                tag,
                new Runnable() {
                    @Override
                    public void run() {
                        if (!PluginUtils.isPlugin()
                                && SplashPageManager.getInstance().hasCachedSplash()) {
                            showAdSplash();
                        } else {
                            enterHome();
                        }
                    }
                },
                splashDelay);
        if (!PluginUtils.isPlugin()) {
            requestVersionInfo();
            SplashPageManager.getInstance().fetchSplashPage(hostContext); //更新下次启动的开屏页
        }
    }

    @Override
    public void onTick(int secondsUntilFinished) {
        // Ticks may arrive before the ad is shown or after the activity is closing; both are
        // ignored.
        if (countdownView == null || isFinishing() || isDestroyed()) {
            return;
        }
        countdownView.setText("跳过 " + secondsUntilFinished);
    }

    @Override
    public void onFinished() {
        // Countdown reached zero without a skip, so the splash leaves for home.
        enterHome();
    }

    @Override
    public void onStopped(boolean finished) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can return the container.
        setContentView(R.layout.activity_splash);
        splashContainer = findViewById(R.id.rel_splash);
        if (PluginUtils.isPlugin()) {
            splashContainer.setVisibility(View.GONE);
        }
        refreshUserData();
        Uri uri = getIntent().getData();
        if (uri != null) {
            // only a page link of the app's own (zdapp://zhidao/..., zhidao://zhidaovip.com/...) is opened
            String target = uri.getQueryParameter("target");
            Uri targetUri = target == null ? null : Uri.parse(target);
            if (targetUri != null && (("zdapp".equals(targetUri.getScheme()) && "zhidao".equals(targetUri.getHost()))
                    || ("zhidao".equals(targetUri.getScheme()) && "zhidaovip.com".equals(targetUri.getHost())))) {
                targetUrl = target;
            }
        }
        if (PluginUtils.isPlugin()) {
            splashDelay = 0;
        } else {
            splashDelay = 800;
        }
        if (PluginUtils.isPlugin()) {
            checkPermissions();
        } else {
            // Standalone mode waits 1000 ms before the agreement check, so with splashDelay the ad
            // or home appears about 1.8 s after launch at the earliest.
            MainThreadTasks.postDelayedWithTag(tag, new Runnable() {
                @Override
                public void run() {
                    showVersionAgreement();
                }
            }, 1000L);
        }
    }

    // Static nested class, so it holds no reference to the activity while the request is running.
    public static class VersionCheckCallback extends HttpCallback2<BaseInfoResult<VersionInfo>> {
        @Override
        public void onSuccess(BaseInfoResult<VersionInfo> result) {
            // Only code 0 marks a new version as found; a null result or any other code stores
            // false.
            if (result != null && result.code == 0) {
                PreferenceHelper.getInstance().putBoolean("find_new_version", true);
                LogUtil.d(VersionCheckCallback.class.getSimpleName(), "SplashActivity:checkNewVersion");
            } else {
                //无新版本
                PreferenceHelper.getInstance().putBoolean("find_new_version", false);
            }
        }

        @Override
        public void onFailure(HttpCode reason) {
            // Failure also stores false, so an earlier true from a past launch is overwritten.
            PreferenceHelper.getInstance().putBoolean("find_new_version", false);
            LogUtil.d(VersionCheckCallback.class.getSimpleName(),
                    "SplashActivity:checkNewVersion" + reason.getMessage());
        }
    }

    //back键禁止使用
    @Override
    public void onBackPressed() {

    }
}
