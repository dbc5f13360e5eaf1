/*
 * Shows a web page in a WebView under its own title bar, with back, close, share and favourite
 * actions, and links the page to native features through JsBridge. onCreate reads the URL and mode
 * flags from the intent. It may hand offline pages to another route and finish. Otherwise
 * initWebView prepares views, settings and the bridge, and loads the page; for the account domains
 * it first writes login cookies. Pages and screens started from here report back through
 * onActivityResult, keyed by request code. Those results, and wallet or payment results, return to
 * the page as "javascript:" calls on function names that the page supplied, mostly the shared
 * callbackFunction. EventBus events can also trigger a reload or a script call.
 */
package com.cydetec.zhidao.webview;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrevio.walletsdk.BKJFWalletService;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.listener.BKCompletionListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.SysUtil;
import com.cydetec.router2.Router;
import com.cydetec.router2.annotation.Route;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.bean.ShareInfo;
import com.cydetec.zhidao.bean.account.LoginTokenInfo;
import com.cydetec.zhidao.bean.order.CourseProductInfo;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.imagepicker.ui.ImageGridActivity;
import com.cydetec.zhidao.common.util.GsonUtil;
import com.cydetec.zhidao.module.order.activity.ZBConfirmOrderActivity;
import com.cydetec.zhidao.router.PluginUtils;
import com.cydetec.zhidao.webview.view.WebViewTitleBarStyleView;

import app.account.AccountManager;
import app.base2.BaseActivity;
import app.permission.PermissionCallback;
import app.dialog3.CommonDialog;
import app.event.EventBusKt;
import app.event.MediaEvent;
import app.event.ToggleEvent;
import app.net.ApiConfig;
import app.pay.PayUrlParser;
import app.pay.PayUtil;
import app.permission.PermissionHelper;
import app.popup.FillTypePopup;
import app.dialog.PrivacyIntroDialog;
import app.account2.AccountRepository;
import app.share.AppInfoUtil;
import app.share.PreferenceHelper;
import app.share.TimeUtils2;
import app.share.WeChatShareHelper;
import stats.StatsManager;
import com.cydetec.common.ui.utils.ToastUtil;
import app.tracking.EventTracker;
import app.ui2.MainThreadTasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@Route(desc = "学习平台-网页浏览器",
        value = {
                "zdapp://zhidao/web/index",
                "zhidao://learning.example/web/index"
        }
)
public class WebViewActivity extends BaseActivity {
    // When the web_type_key extra equals this value, initViews wires the right-hand text button,
    // which returns house_id with result code 1011.
    private static final String WEB_TYPE_INTELLECT_TRAINING = "IntellectTraining";

    public static class DeviceInfo {
        public static class DeviceSystemInfo {
        }

        public static class DeviceAppInfo {
        }

        public DeviceInfo() {
            new DeviceSystemInfo();
            new DeviceAppInfo();
        }
    }

    /** The app's static data that a page (or a sub process, through the process bridge) reads as JSON. */
    public static class StaticDataBean {
        public String appVersion;   // App 版本
        public String scheme;       // 标志 native 包名
        public String deviceId;     // 设备 ID
        public String accessToken;  // 登录 token
        public String sysModel;     // 手机型号
        public String sysVersion;   // 手机系统版本
        public String network;      // 网络类型
        public UserInfoBean userInfo = new UserInfoBean();  // 当前用户

        /**
         * A nested object, so the JSON carries userInfo as {"userId":...}. The field initializer
         * on userInfo means a new bean never holds a null userInfo.
         */
        public static class UserInfoBean {
            public String userId;   // 用户 id
        }
    }

    ProgressBar progressBar;
    WebView webView;
    WebSettings webSettings;
    WebViewClient viewClient;
    WebChromeClient chromeClient;
    WebViewTitleBarStyleView titleBar;
    // Mirrors the last setTitleBarVisible call. onReceivedTitle updates the shown title only while
    // this is true.
    private boolean titleBarVisible;
    // Start URL from the openUrl extra. onBackPressed and the ToggleEvent reload read it again
    // later.
    String url;
    String title;
    // From the WEB_NEED_COOKIE extra, default true. When true, initWebView loads through loadPage,
    // which writes cookies first; when false, it calls a plain loadUrl.
    private boolean needCookie;

    private WeChatShareHelper sharePopup;

    // Pending answers to a WebView file chooser. onActivityResult and clearFileCallbacks answer
    // whichever one is set and then null it, so no callback is answered twice.
    private ValueCallback<Uri[]> filePathCallbacks;
    private ValueCallback<Uri> filePathCallback;

    // Page function name shared by the wallet flow, the bkjfwallet route (212), backAndNotify
    // (101) and openSeriesOrder (101). A newer flow overwrites the name an earlier one would have
    // answered.
    String callbackFunction;

    // Taken from a p_ path segment in shouldOverrideUrlLoading; the right-hand text button returns
    // it when it is set.
    private String houseId;
    private String webType;//网络H5页面的类型

    private TextView rightText;

    private FrameLayout videoContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    // Set in onCreate for URLs containing jiayou321 or wechat/offline. In plugin builds it sends
    // the page to the campaign route instead.
    private boolean offlineMode = false;


    ImageView shareButton;
    ImageView favorButton;
    String shareInfo;

    // onShareClick shows the stored shareInfo only while this is true; with shareInfo set and this
    // false, a click does nothing.
    boolean shareReady = false;
    // Permits a single script-redirect page for payment URLs on Android 4.4.3 and 4.4.4;
    // shouldOverrideUrlLoading clears it on first use.
    boolean wxPayRedirectPending = true;

    ArrayList<ImageItem> selectedImages = null;
    // Tells the popup's dismiss listener that a source was chosen, so the pending file chooser is
    // left for onActivityResult rather than answered with null. It is reset on every dismiss.
    private boolean imagePicked;
    // Set only for URLs containing jiayou321. It changes the user agent, the cookie set and the
    // session-token check in initWebView.
    private boolean partnerMode = false;
    // The item position maps to the source: 0 opens ImageGridActivity in take-photo mode through
    // the TAKE extra, 1 opens it as an album. Both use request code 100, which onActivityResult
    // turns into the file chooser answer.
    FillTypePopup.OnTypeSelectedListener photoSourceListener = new FillTypePopup.OnTypeSelectedListener() {

        @Override
        public void onTypeSelected(int which, String value) {
            // This must be set before the popup dismisses, or the dismiss listener would cancel
            // the chooser by answering null.
            imagePicked = true;
            switch (which) {
                case 0: {
                    Intent openCameraIntent = new Intent(
                            hostContext,
                            ImageGridActivity.class
                    );
                    openCameraIntent.putExtra("TAKE", true);
                    startActivityForResult(openCameraIntent, 100);
                    break;
                }
                case 1: {

                    Intent openAlbumIntent = new Intent(
                            hostContext,
                            ImageGridActivity.class
                    );
                    startActivityForResult(openAlbumIntent, 100);
                    break;
                }
                default:
                    break;
            }

        }
    };

    // The order matters. initViews must fill titleBar, shareButton and favorButton before
    // setupTitleBar attaches listeners that use them. The bridge must be added before any loadUrl,
    // so the first page can already call HybridBridgeLJ.
    private void initWebView() {

        StatsManager.getInstance().setMode(1);

        initViews();

        configureSettings(webView);

        setupTitleBar();

        // 设置渲染进程优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Asks for the renderer to stay bound at its normal priority. The true argument lets
            // that priority be waived while the view is not visible.
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        webView.addJavascriptInterface(new JsBridge(this),"HybridBridgeLJ");

        // In partner mode, an empty stored session token stops the load. A token refresh starts,
        // and the dialog only lets the user close the activity or open the question page.
        if (partnerMode && TextUtils.isEmpty(PreferenceHelper.getInstance().getString("session_token_info"))) {
            AccountRepository.getInstance().refreshSessionToken();
            showLoginPermissionDialog();
        } else if (!TextUtils.isEmpty(url)) {
            // Pages under /react/interaction load only once both location permissions are held.
            // Otherwise a rationale dialog comes first, and a denial or cancel leaves the WebView
            // empty.
            if (url.contains("/react/interaction")) {
                boolean fineLocationPermission = PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
                boolean fineCoarseLocationPermission = PermissionHelper.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);

                if (fineLocationPermission && fineCoarseLocationPermission) {
                    if (needCookie) {
                        loadPage(url, true);
                    } else {
                        webView.loadUrl(url);
                    }
                } else {
                    new PrivacyIntroDialog().setProtocolText(getString(R.string.permission_use_location)).setListener(new PrivacyIntroDialog.ConfirmListener() {

                        @Override
                        public void onConfirm() {
                            requestPermissionsWithCallback(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionCallback() {

                                @Override
                                public void onGranted() {
                                    if (needCookie) {
                                        loadPage(url, true);
                                    } else {
                                        webView.loadUrl(url);
                                    }
                                }

                                @Override
                                public void onDenied() {

                                }
                            });

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show(getSupportFragmentManager());

                }
            } else {
                if (needCookie) {
                    loadPage(url, true);
                } else {
                    webView.loadUrl(url);
                }
            }
        } else {
            // Reached when the openUrl extra is null or empty; nothing is loaded.
            ToastUtil.showToast("请求的网址不存在");
        }
    }

    // Both buttons finish this activity. The confirm button also opens a new web page at getZUrl()
    // + "/wechat/question/2" through this activity's own route.
    private void showLoginPermissionDialog() {
        new CommonDialog.Builder(this).setTitle2("提醒").setContent("您登录的手机号暂无权限查看").setCancelButton("取消", new CommonDialog.CancelListener() {

            @Override
            public void onCancel() {
                finish();
            }
        }).setConfirmButton("查看原因", new CommonDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                finish();
                routeToPath("zdapp://zhidao/web/index").with("openUrl", ApiConfig.getInstance().getZUrl() + "/wechat/question/2").navigate(hostContext);
            }
        }).setCanceledOnTouchOutside(false).create().show();
    }

    // Reuses one WeChatShareHelper per activity, created on first use; showShare shares the same
    // field. The first argument of sendImage is false for a chat share and true for the circle
    // share.
    final void shareBitmap(final Bitmap bitmap) {
        if (sharePopup == null) {
            sharePopup = new WeChatShareHelper(this);
        }
        sharePopup.showShareDialog(new WeChatShareHelper.ShareListener() {

            @Override
            public void onWeChatShare() {
                sharePopup.sendImage(false, bitmap);
            }

            @Override
            public void onCircleShare() {
                sharePopup.sendImage(true, bitmap);
            }
        });
    }


    // Does nothing in plugin builds. Otherwise it gives the wallet SDK's config store fixed client
    // details before openWallet runs.
    private void setupWalletInfo() {
        if (PluginUtils.isPlugin()) {
            return;
        }
        Map<String, Object> extraInfo = new HashMap<>();
        extraInfo.put("clientType", "JINGJIXUEYUAN");
        extraInfo.put("schemePre", "lianjiajjxy://");
        extraInfo.put("appDeviceId", AppInfoUtil.getAppDeviceId());
        extraInfo.put("city", "上海");

        BKJFWalletConfigStore.getInstance(this).setupExtraInfo(extraInfo);
    }

    private void openWallet(final String walletToken, String walletUrl) {
        if (PluginUtils.isPlugin()) {
            return;
        }
        if (!TextUtils.isEmpty(walletToken) && !TextUtils.isEmpty(walletUrl)) {
            BKJFWalletConfigStore.getInstance(hostContext).setWalletToken(walletToken);
            BKJFWalletService.getInstance().openWalletWithSchemeUrl(WebViewActivity.this, walletUrl, new BKCompletionListener() {

                @Override
                public void walletCompletionCallBack(String resultData) {
                    if (TextUtils.isEmpty(resultData)) {
                        webView.loadUrl("javascript:" + callbackFunction + "(null)");
                    } else {
                        webView.loadUrl("javascript:" + callbackFunction + "(" + JSONObject.quote(resultData).replace("%", "\\u0025") + ")");
                    }
                }
            });
        } else {
            ToastUtil.showToast("无效的订单，请联系商户");
            finish();
        }
    }

    @JavascriptInterface
    public void gotoBKWallet(String walletUrl, String walletToken, String functionName) {
        // Stored before the wallet opens, because the completion listener reads callbackFunction
        // only when it fires.
        this.callbackFunction = functionName;
        setupWalletInfo();
        openWallet(walletToken, walletUrl);
    }

    @JavascriptInterface
    public void callAndBackInNative(String actionUrl, final String functionName) {
        LogUtil.d("WebViewActivity", " paycenter:actionUrl " + actionUrl + " \n functionName:" + functionName);
        // actionUrl must not be null; startsWith would throw on it.
        if (!actionUrl.startsWith("cydetec://pay") && !actionUrl.startsWith("cydetec://checkinstall")) {
            if (actionUrl.contains("bkjfwallet/home")) {
                if (PluginUtils.isPlugin()) {
                    return;
                }
                // Setting callbackFunction after navigate still works, because onActivityResult
                // reads it only when the routed screen returns.
                navigateRoute(hostContext, actionUrl, 212, null);
                callbackFunction = functionName;
                return;
            }
            if (actionUrl.startsWith("cydetec://getToken")) {
                MainThreadTasks.postWithTag("WebViewActivity", new Runnable() {

                    @Override
                    public void run() {
                        // The host is checked when the runnable runs, not when the call arrives.
                        // If the WebView has left the account domains by then, no ticket is sent.
                        if (webView == null || !isAccountDomain(webView.getUrl())) {
                            return;
                        }
                        String loginTicket = AccountManager.getInstance2().onServiceDestroyed();
                        webView.loadUrl("javascript:" + functionName + "(" + JSONObject.quote(String.valueOf(loginTicket)).replace("%", "\\u0025") + ")");
                    }
                });
            }
        } else {
            if (PluginUtils.isPlugin()) {
                return;
            }
            // Only the checkinstall branch reads the data query parameter; pay passes the whole
            // URL to PayUrlParser.
            String data = Uri.parse(actionUrl).getQueryParameter("data");
            if (actionUrl.startsWith("cydetec://pay")) {
                PayUtil.pay(this, PayUrlParser.extractDataParam(actionUrl), new PayUtil.PayCallback() {

                    @Override
                    public void callback(final String result) {
                        MainThreadTasks.postWithTag("WebViewActivity", new Runnable() {

                            @Override
                            public void run() {
                                webView.loadUrl("javascript:" + functionName + "(" + JSONObject.quote(String.valueOf(result)).replace("%", "\\u0025") + ")");
                            }
                        });
                    }
                });
            } else if (actionUrl.startsWith("cydetec://checkinstall")) {
                if (PluginUtils.isPlugin()) {
                    return;
                }
                final String installResult = PayUtil.getInstalledPayApps(hostContext, data);
                MainThreadTasks.postWithTag("WebViewActivity", new Runnable() {

                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + functionName + "(" + JSONObject.quote(String.valueOf(installResult)).replace("%", "\\u0025") + ")");
                    }
                });
            }
        }
    }

    private static boolean isAccountDomain(String pageUrl) {
        if (TextUtils.isEmpty(pageUrl)) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        String scheme = uri.getScheme();
        String domain = uri.getHost();
        if (domain == null || (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))) {
            return false;
        }
        return "portal.example".equals(domain) || "homes.example".equals(domain)
                || domain.endsWith(".portal.example") || domain.endsWith(".homes.example");
    }

    /**
     * Whether a link keeps to the app's own web hosts: the host of the page shown, or the account domains.
     * Only such pages are loaded in place, with the bridge.
     */
    public static boolean isOwnHost(String pageUrl, String link) {
        String host = Uri.parse(link).getHost();
        return isAccountDomain(link) || (host != null && pageUrl != null && host.equals(Uri.parse(pageUrl).getHost()));
    }

    // Close goes straight to onBackPressed, which finishes the activity; back first walks the
    // WebView history through goBackOrExit.
    private void setupTitleBar() {
        titleBar.setOnTitleBarClickListener(new WebViewTitleBarStyleView.TitleBarClickListener() {

            @Override
            public void onFinishClick() {
                onBackPressed();
            }

            @Override
            public void onBackClick() {
                goBackOrExit();
            }

            @Override
            public void onShareClick() {
                // With no stored shareInfo, the page's global getShare() runs, and the value
                // evaluateJavascript returns, as JSON text, goes to showShare for parsing.
                if (TextUtils.isEmpty(shareInfo)) {
                    webView.evaluateJavascript("javascript:getShare()", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            showShare(value);
                        }
                    });
                } else {
                    if (shareReady) {
                        showShare(shareInfo);
                    }
                }
            }

            @Override
            public void onFavorClick() {
                if (!TextUtils.isEmpty(favorCallbackFunction)) {
                    // Sends '1' when the button is not selected and '0' when it is. The page
                    // answers with JSON holding type and status; for example,
                    // {"type":"1","status":"1"} selects the button, and {"type":"1","status":"0"}
                    // clears it.
                    webView.evaluateJavascript("javascript:" + favorCallbackFunction + "('" + (favorButton.isSelected() ? '0' : '1') + "')", new ValueCallback<String>() {

                        @Override
                        public void onReceiveValue(String value) {
                            try {
                                LogUtil.d("webview_dev", value);
                                // A reply that is not JSON, or that lacks either key, lands in the
                                // catch and leaves the selection as it was.
                                JSONObject jsonObject = new JSONObject(value);
                                String type = jsonObject.getString("type");
                                String status = jsonObject.getString("status");
                                favorButton.setSelected(type.equals(status));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                }
            }
        });
    }

    // Name of the page function the favourite button calls; while it is null or empty, favourite
    // clicks do nothing.
    String favorCallbackFunction;

    // Reads WEB_TITLE, WEB_NEED_COOKIE (default true) and title_bar_visible (default true) from
    // the intent. webType was already read in onCreate, so the check below sees it.
    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        title = getIntent().getStringExtra("WEB_TITLE");
        needCookie = getIntent().getBooleanExtra("WEB_NEED_COOKIE", true);
        titleBar.setTitle(title);
        shareButton = titleBar.findViewById(R.id.img_share_web);
        favorButton = titleBar.findViewById(R.id.img_favor_web);
        titleBar.setCloseBtnState(0);

        boolean isTitleBarVisible = getIntent().getBooleanExtra("title_bar_visible", true);
        setTitleBarVisible(isTitleBarVisible);

        if (!TextUtils.isEmpty(webType) && webType.equals(WEB_TYPE_INTELLECT_TRAINING)) {
            rightText = findViewById(R.id.tv_right_text);
            rightText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent returnIntent = new Intent();
                    if (!TextUtils.isEmpty(houseId)) {
                        returnIntent.putExtra("house_id", houseId);
                    }
                    // Result code 1011 carries house_id only when shouldOverrideUrlLoading has
                    // parsed one from a visited URL.
                    WebViewActivity.this.setResult(1011, returnIntent);
                    finish();
                }
            });
        }
    }

    // The parameter shadows the field, but initWebView passes the field, so the third-party cookie
    // call on this.webView targets the same view.
    private void configureSettings(WebView webView) {
        webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);//设置能够开启数据库缓存
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true);//开启 Application Caches 缓存
        webSettings.setGeolocationEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        // User agent suffix: plugin builds append /zhidao_android/<version>/zdapp, others
        // /zhidao_android/<version>. Partner mode keeps the stock agent in both cases. In plugin
        // partner mode the return also skips the layer, cache, image and mixed-content settings
        // below.
        if (PluginUtils.isPlugin()) {
            if (partnerMode) {
                return;
            }
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "/zhidao_android/" + AppInfoUtil.getVersionName(hostContext) + "/zdapp");
        } else {
            if (!partnerMode) {
                webSettings.setUserAgentString(webSettings.getUserAgentString() + "/zhidao_android/" + AppInfoUtil.getVersionName(hostContext));
            }
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The cache mode is chosen once, at setup. If the device is offline at that moment, cached
        // pages are preferred for the rest of this activity's life.
        if (NetworkUtil2.isConnected()) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets https pages load some http subresources, such as images, while the WebView
            // still blocks the riskier kinds.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


    }

    @Override
    protected boolean useBaseLayout() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        // The layout carries its own WebViewTitleBarStyleView, so the base activity's title bar is
        // turned off.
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

    // Returns whether the router navigated. params may be null, as backAndNotify and the
    // bkjfwallet path pass. The request code lets onActivityResult tell the flows apart: 212 for
    // the wallet home, 101 for backAndNotify.
    public boolean navigateRoute(Context context, String path, int requestCode, Bundle params) {
        return Router.create(path).with(params).requestCode(requestCode).navigate(context);
    }

    // Type 3 is accepted and does nothing. Any type outside 1 to 4 shows a toast and records a
    // WEBVIEW_SCHEME error that includes both type and id.
    public void openNativeDetail(int type, int id) {
        switch (type) {
            case 1:
                Bundle courseParams = new Bundle();
                courseParams.putInt("courseId", id);
                routeToPath("zdapp://zhidao/course/detail").with(courseParams).navigate(this);
                break;
            case 2:
                Bundle liveCourseParams = new Bundle();
                liveCourseParams.putInt("courseId", id);
                routeToPath("zdapp://zhidao/liveCourse/detail").with(liveCourseParams).navigate(this);
                break;
            case 3:
                break;
            case 4:
                routeToPath("zdapp://zhidao/discovery/activityList").navigate(this);
                break;
            default:
                ToastUtil.showToast("页面跳转失败，0x012");
                EventTracker.getInstance().track("WEBVIEW_SCHEME", "ERROR", "toNativeDetail, 0x012: type=" + type + ", id=" + id);
                break;
        }
    }

    // Hands the chosen building back to the caller as RESULT_OK extras, then finishes, so the
    // caller receives them in its own onActivityResult.
    final void returnBuildingResult(String buildingName, String buildingId, int buildingType) {
        Intent intent = new Intent();
        intent.putExtra("BUILDING_NAME", buildingName);
        intent.putExtra("BUILDING_ID", buildingId);
        intent.putExtra("BUILDING_TYPE", buildingType);
        setResult(RESULT_OK, intent);
        finish();
    }


    // The stored callback runs with no arguments once the routed screen returns with request code
    // 101 and a result code other than 1004.
    final void backAndNotify(String targetUrl, String callback) {
        this.callbackFunction = callback;
        navigateRoute(hostContext, targetUrl, 101, null);
    }

    // Separate toast codes and tracker events distinguish an empty address (0x011) from one the
    // router could not open (0x010).
    final void openNativePage(String data) {
        if (!TextUtils.isEmpty(data)) {
            boolean b = routeToPath(data).navigate(this);
            if (!b) {
                ToastUtil.showToast("页面跳转失败，0x010");
                EventTracker.getInstance().track("WEBVIEW_SCHEME", "ERROR", "gotoNativePage, 0x010: " + data);
            }
        } else {
            ToastUtil.showToast("页面跳转失败，0x011");
            EventTracker.getInstance().track("WEBVIEW_SCHEME", "ERROR", "gotoNativePage, 0x011");
        }
    }

    // Uses request code 101, so when the order screen returns, the current callbackFunction, if
    // set, runs with no arguments.
    final void openSeriesOrder(CourseProductInfo productInfo) {
        Intent intent = new Intent(hostContext, ZBConfirmOrderActivity.class);
        intent.putExtra("product_course_info", productInfo);
        startActivityForResult(intent, 101);
    }

    // The parsed product is marked with type 5 and opened without a request code; the page here is
    // refreshed only by the voice_course_refresh MediaEvent.
    final void buyVoiceCourse(String data) {
        try {
            CourseProductInfo productInfo = GsonUtil.fromJson(data, CourseProductInfo.class);
            productInfo.setType(5);
            Intent intent = new Intent(hostContext, ZBConfirmOrderActivity.class);
            intent.putExtra("product_course_info", productInfo);
            startActivity(intent);
        } catch (IllegalStateException | JsonSyntaxException exp) {
            ToastUtil.showToast("参数解析错误，购买失败~");
        }
    }

    // Same flow as buyVoiceCourse with type 19; the study_card_course_refresh MediaEvent later
    // calls the page's goPayStatusPage().
    final void buyStudyCard(String data) {
        try {
            CourseProductInfo productInfo = GsonUtil.fromJson(data, CourseProductInfo.class);
            productInfo.setType(19);
            Intent intent = new Intent(hostContext, ZBConfirmOrderActivity.class);
            intent.putExtra("product_course_info", productInfo);
            startActivity(intent);
        } catch (IllegalStateException | JsonSyntaxException exp) {
            ToastUtil.showToast("参数解析错误，购买失败~");
        }
    }

    // Same flow with type 6, but it uses request code 102, so the WebView reloads when the order
    // screen returns.
    final void buySeriesCourse(String data) {
        try {
            CourseProductInfo productInfo = GsonUtil.fromJson(data, CourseProductInfo.class);
            productInfo.setType(6);
            Intent intent = new Intent(hostContext, ZBConfirmOrderActivity.class);
            intent.putExtra("product_course_info", productInfo);
            startActivityForResult(intent, 102);
        } catch (IllegalStateException | JsonSyntaxException exp) {
            ToastUtil.showToast("参数解析错误，购买失败~");
        }
    }

    // A null parse result and a parse exception show the same failure toast. Otherwise the link,
    // icon, title and description go to whichever share target the user picks.
    final void showShare(String data) {
        LogUtil.d("WebViewActivity", data);
        try {
            ShareInfo shareInfo = GsonUtil.fromJson(data, ShareInfo.class);
            if (shareInfo == null) {
                ToastUtil.showToast("参数解析错误，分享失败~");
                return;
            }
            final String desc = shareInfo.getDescription();
            final String url = shareInfo.getLinkUrl();
            final String thumb = shareInfo.getIconUrl();
            final String title = shareInfo.getTitle();

            if (sharePopup == null) {
                sharePopup = new WeChatShareHelper(hostContext);
            }
            sharePopup.showShareDialog(new WeChatShareHelper.ShareListener() {

                @Override
                public void onWeChatShare() {
                    sharePopup.sendWebpageWithUrlThumb(false, url, thumb, title, desc);
                }

                @Override
                public void onCircleShare() {
                    sharePopup.sendWebpageWithUrlThumb(true, url, thumb, title, desc);
                }
            });
        } catch (IllegalStateException | JsonSyntaxException exp) {
            ToastUtil.showToast("参数解析错误，分享失败~");
        }


    }

    // Works with the custom-view handling: onShowCustomView switches to landscape, which makes the
    // window full screen, and onHideCustomView returns to portrait, which restores the status bar.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE://横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        progressBar = findViewById(R.id.progressbar);
        webView = findViewById(R.id.webview);
        videoContainer = findViewById(R.id.video_container);

        // Remote debugging of page contents is on only in builds whose manifest marks them
        // debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        url = getIntent().getStringExtra("openUrl");
        webType = getIntent().getStringExtra("web_type_key");
        // A URL may switch on both modes; jiayou321 sets partnerMode and offlineMode, and
        // wechat/offline sets offlineMode alone.
        if (!TextUtils.isEmpty(url) && url.contains("jiayou321")) {
            partnerMode = true;
            offlineMode = true;
        }
        if (!TextUtils.isEmpty(url) && url.contains("wechat/offline")) {
            offlineMode = true;
        }
        // Paired with removeStickyEvent in onDestroy, so the subscription ends with the activity.
        EventBusKt.postSticky(this);//订阅事件

        if (PluginUtils.isPlugin() && offlineMode) {
            routeToPath("zdapp://web/compaign").with("url", url).navigate(this);
            finish();
            return;
        }

        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each client is created only once, so later resumes keep the same instances and their
        // state.
        if (viewClient == null) {
            viewClient = new ViewClient();
            webView.setWebViewClient(viewClient);
        }
        if (chromeClient == null) {
            chromeClient = new ChromeClient();
            webView.setWebChromeClient(chromeClient);
        }
    }

    // Shows the progress bar while a page loads and decides, URL by URL, whether a navigation
    // stays in this WebView or goes to another app or a native page.
    public class ViewClient extends WebViewClient {


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        /**
         * From Android O, a renderer that was killed rather than crashed leads to detaching and
         * destroying the WebView, then finishing the activity; returning true tells the system
         * this was handled. A crash, or an exception while cleaning up, returns false, and the
         * system then ends the app's process.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    if (!detail.didCrash()) {
                        if (webView != null && webView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) webView.getParent()).removeView(webView);
                            webView.destroy();
                        }
                        if (!isDestroyed() && !isFinishing())
                            finish();
                        return true;
                    }
                } catch (Exception e) {
                    EventTracker.getInstance().track("WEBVIEW_DESTROY", "ERROR", e.getMessage());
                    LogUtil.e("WebViewActivity", e.getMessage(), e);
                }
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            // If no app handles the scheme, a toast appears, and true is returned either way, so
            // the WebView never tries to load it.
            if (url.startsWith("weixin://")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    ToastUtil.showToast("该手机没有安装微信");
                    return true;
                }
            }

            if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }

            if (url.startsWith("http") || url.startsWith("https")) {
                if (url.contains("wx.tenpay.com")) {
                    String originRelease = Build.VERSION.RELEASE;
                    if (!"4.4.3".equals(originRelease) && !"4.4.4".equals(originRelease)) {
                        Map<String, String> headersMap = new HashMap<>(1);
                        headersMap.put("Referer", "https://pay.homes.example");

                        view.loadUrl(url, headersMap);
                    } else {
                        if (wxPayRedirectPending) {
                            String html = "<script>window.location.href=\"" + url + "\";</script>";
                            view.loadDataWithBaseURL("https://pay.homes.example", html, "text/html", "utf-8", null);
                            wxPayRedirectPending = false;

                            return false;
                        } else {
                            return false;
                        }
                    }

                    return true;
                }

                if (url.startsWith("http:") || url.startsWith("https:")) {
                    if ((url.startsWith("http://test1-m.fang.portal.example/") || url.startsWith("https://m.portal.example/")) && url.contains("loupan") && url.contains("p_")) {
                        if (rightText != null) {
                            rightText.setVisibility(View.VISIBLE);
                        }
                        int index = url.indexOf("p_");
                        if (index > 0) {
                            String path = url.substring(index);
                            int end = path.indexOf("/");
                            if (end > 2) {
                                houseId = path.substring(2, end);
                            }
                        }
                    }
                    // Cookies are written again only when the navigation crosses to a different
                    // host on the account domains, for example from m.portal.example to
                    // pay.homes.example. A null current URL makes new URL throw, and the catch
                    // then skips the sync.
                    try {
                        URL currentUrl = new URL(view.getUrl());
                        URL untilUrl = new URL(url);
                        boolean isSameDomain = false;

                        String domain = untilUrl.getHost();
                        if (domain != null && !"portal.example".equals(domain) && !"homes.example".equals(domain) && !domain.endsWith(".portal.example") && !domain.endsWith(".homes.example")) {
                            isSameDomain = false;
                        } else {
                            isSameDomain = true;
                        }

                        if (!currentUrl.getHost().equals(untilUrl.getHost()) && isSameDomain) {
                            syncCookies(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtil.showToast("未找到可用的浏览器");
                    }
                    return true;
                }
            } else if (url.startsWith("zhidao://learning.example/")) {
                openNativePage(url);
            }
            return true;

        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error cancels that load; the WebView does not show the page.
            handler.cancel();
        }
    }

    protected void setTitleBarVisible(boolean visible) {
        this.titleBarVisible = visible;
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // On devices where isXiaomiAtLeast19 is true, a missing permission leads to a dialog that
    // opens the system settings. The callback is first stored with the permission through
    // setPending, and closing the dialog denies. Elsewhere a runtime request is made, and its
    // result is passed on. An empty permissionTips, as actionSaveImage passes, leaves the
    // permission name out of the message.
    @Override
    public void requestPermission(final String permissionTips, final String permission, final PermissionCallback callback) {
        if (PermissionHelper.isXiaomiAtLeast19()) {
            if (PermissionHelper.hasPermission(this, permission)) {
                // 如果有权限
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                // 如果没有权限
                CommonDialog dialog = new CommonDialog(this);
                dialog.setTitle("提示");
                dialog.setDismissOnClick(true);
                dialog.setContent(String.format("请先开启%s权限", permissionTips));
                dialog.setConfirmButton("去设置", new CommonDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        PermissionHelper.setPending(permission, callback);
                        PermissionHelper.openPermissionSettings(WebViewActivity.this);
                    }
                });
                dialog.setCancelButton("关闭", new CommonDialog.CancelListener() {

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                });
                dialog.show();
            }
        } else {
            if (PermissionHelper.checkPermission(this, permission)) {
                // 如果有权限
                if (callback != null) {
                    callback.onGranted();
                }
            } else {
                // 如果没有权限
                requestPermissionsWithCallback(new String[]{permission}, new PermissionCallback() {

                    @Override
                    public void onGranted() {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Video playback pages get pauseVideo() before closing. finish runs before super, so the
        // activity ends even when the WebView has history.
        if (!TextUtils.isEmpty(url) && url.contains("/wechat/pass/videoplay")) {
            if (webView != null) {
                webView.loadUrl("javascript:pauseVideo()");
            }
        }
        this.finish();
        super.onBackPressed();
    }

    public class ChromeClient extends WebChromeClient {


        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The user decides for each origin; the answer is not kept.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only the OK button grants. Because the dialog cannot be cancelled, one of
                    // the two buttons always answers the callback.
                    callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                }
            };
            new AlertDialog.Builder(WebViewActivity.this)
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .setCancelable(false)
                    .show();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // onPageFinished resets the bar to 0 and hides it, so the next page starts its
            // progress from empty.
            progressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title is stored even when empty, but the title bar changes only for a non-empty
            // title while the bar is visible.
            WebViewActivity.this.title = title;
            if (!TextUtils.isEmpty(title)) {
                if (titleBarVisible) {
                    titleBar.setTitle(title);
                }
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);

            //如果一个视图已经存在，那么立刻终止
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            customView.setVisibility(View.VISIBLE);
            customViewCallback = callback;
            videoContainer.addView(customView);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.bringToFront();
            //设置横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Undoes onShowCustomView in reverse order. Errors from the page's callback are
            // ignored, so portrait is always restored once a view was shown.
            if (customView == null) {
                return;
            }

            customView.setVisibility(View.GONE);
            videoContainer.removeView(customView);
            customView = null;
            videoContainer.setVisibility(View.GONE);
            try {
                customViewCallback.onCustomViewHidden();
            } catch (Exception e) {
            }
            //设置竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // For Android 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Stored before the popup opens, so either the dismiss listener or onActivityResult
            // can answer it. Returning true tells the WebView that the app will answer.
            WebViewActivity.this.filePathCallbacks = filePathCallback;
            showPhotoSourceDialog();
            return true;
        }


    }

    // The order, camera then album, must match positions 0 and 1 in photoSourceListener.
    private void showPhotoSourceDialog() {
        ArrayList<String> types = new ArrayList<>();
        types.add(getString(R.string.photo_source_camera));
        types.add(getString(R.string.photo_source_album));

        FillTypePopup popup = new FillTypePopup(hostContext, null, types, photoSourceListener);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Closing the popup without a choice answers the chooser with null. The WebView
                // needs an answer before it will open another file chooser.
                if (!imagePicked) {
                    clearFileCallbacks();
                }

                imagePicked = false;
            }
        });
        popup.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM, 0, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 1004) {
            if (data != null && requestCode == 100) {
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");

                if (selectedImages != null) {
                    String choosedImage = selectedImages.get(0).path;
                    if (!TextUtils.isEmpty(choosedImage)) {
                        File file = new File(choosedImage);
                        Uri fileUri = Uri.fromFile(file);

                        if (filePathCallback != null) {
                            filePathCallback.onReceiveValue(fileUri);

                            filePathCallback = null;
                        } else if (filePathCallbacks != null) {
                            filePathCallbacks.onReceiveValue(new Uri[]{fileUri});
                            filePathCallbacks = null;
                        }
                    }

                }
            }
        } else {
            // Every resultCode other than 1004 reaches these branches, RESULT_OK and
            // RESULT_CANCELED alike. 100 cancels the chooser; 212 passes the data extra or null;
            // 101 calls the stored function with no arguments; 102 reloads.
            if (requestCode == 100) {
                clearFileCallbacks();
            } else if (requestCode == 212) {
                String resultData = "";
                if (data != null) {
                    resultData = data.getStringExtra("data");
                }

                if (TextUtils.isEmpty(resultData)) {
                    webView.loadUrl("javascript:" + callbackFunction + "(null)");
                } else {
                    webView.loadUrl("javascript:" + callbackFunction + "(" + JSONObject.quote(resultData).replace("%", "\\u0025") + ")");
                }
            } else if (requestCode == 101) {
                if (!TextUtils.isEmpty(callbackFunction)) {
                    webView.loadUrl("javascript:" + callbackFunction + "()");
                }
            } else if (requestCode == 102) {
                webView.reload();
            }
        }
    }

    // Answering null tells the WebView that no file was chosen; nulling the fields keeps either
    // callback from being answered twice.
    private void clearFileCallbacks() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent, stops loading, and loses JavaScript before
        // destroy, so no page script or bridge call runs during teardown. A failure in destroy is
        // logged and tracked but does not stop onDestroy.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable exp) {
                EventTracker.getInstance().track("WEBVIEW_DESTROY", "ERROR", exp.getMessage());
                LogUtil.e("WebViewActivity", exp.getMessage());
            }
        }
        if (sharePopup != null) {
            sharePopup.dismissDialogs();
        }

        EventBusKt.removeStickyEvent(this);
        super.onDestroy();
    }


    /**
     * Sets cookies for webview
     *
     * @param url     要设置cookie的地址
     * @param cookies 用于请求
     */
    private void setCookies(String url, HashMap<String, String> cookies) {
        try {
            if (cookies == null || cookies.size() == 0) {
                return;
            }
            CookieSyncManager.createInstance(hostContext);
            CookieManager CM = CookieManager.getInstance();
            CM.setAcceptCookie(true);
            Uri uri = Uri.parse(url);

            for (Map.Entry<String, String> en : cookies.entrySet()) {

                String cookie = String.format("%s=%s", en.getKey(), en.getValue());

                cookie += String.format(";domain=%s", uri.getHost());
                cookie += ";path=/;HttpOnly";
                CM.setCookie(url, cookie);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
                cookieSyncManager.sync();
            } else {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.flush();
            }
        } catch (Exception e) {

        }
    }

    // Chooses one of three cookie sets: partner mode, feedback or question pages, or everything
    // else. The last two add entries only when login info exists; otherwise the map stays empty
    // and setCookies returns without writing.
    private void syncCookies(String url) {
        String loginTicket = AccountManager.getInstance2().onServiceDestroyed();
        HashMap<String, String> cookies = new HashMap<>();
        if (partnerMode) {
            cookies.put("m-lmall_token", PreferenceHelper.getInstance().getString("session_token_info"));
            cookies.put("httponly", "true");
            setCookies(url, cookies);
        } else if (url.contains("wechat/feedback") || url.contains("wechat/question")) {
            String tgt = "";
            String cydetec_token = "";
            if (AccountManager.getInstance2().getLoginInfo() != null) {
                LoginTokenInfo tokenInfo = AccountManager.getInstance2().getLoginInfo().getTokenInfo();
                if (tokenInfo != null) {
                    if (!TextUtils.isEmpty(tokenInfo.getTgt())) {
                        tgt = tokenInfo.getTgt();
                    }
                }
                // For feedback and question pages, cydetec_token comes from the stored session
                // token, not from tokenInfo.
                cydetec_token = PreferenceHelper.getInstance().getString("session_token_info");

                cookies.put("cydetec_token", cydetec_token);
                cookies.put("httponly", "true");
                cookies.put("login_ticket", loginTicket);
                cookies.put("tgt", tgt);
            }
            setCookies(url, cookies);
        } else {
            String tgt = "";
            if (AccountManager.getInstance2().getLoginInfo() != null) {
                LoginTokenInfo tokenInfo = AccountManager.getInstance2().getLoginInfo().getTokenInfo();

                if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.getTgt())) {
                    tgt = tokenInfo.getTgt();
                }

                if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.getSessionToken())) {
                    cookies.put("cydetec_token", tokenInfo.getSessionToken());
                    // Plugin builds reuse the token info's session token for wenjuan_ke_com; other
                    // builds use the stored session token.
                    if (PluginUtils.isPlugin()) {
                        cookies.put("wenjuan_ke_com", tokenInfo.getSessionToken());
                    } else {
                        cookies.put("wenjuan_ke_com", PreferenceHelper.getInstance().getString("session_token_info"));
                    }
                    cookies.put("NEWHOUSE_AGENT_TOKEN", tokenInfo.getSessionToken());
                }
                cookies.put("login_ticket", loginTicket);
                cookies.put("httponly", "true");
                cookies.put("tgt", tgt);
            }
            setCookies(url, cookies);
        }

    }

    protected void loadPage(String url, boolean needCookie) {
        if (!url.startsWith("file://") && !url.startsWith("http")) {
            url = "http://" + url;
        }
        if (needCookie) {
            try {
                Uri uri = Uri.parse(url);
                String domain = uri.getHost();
                if (!TextUtils.isEmpty(domain)) {
                    if ("portal.example".equals(domain)) {
                        needCookie = true;
                    } else if ("homes.example".equals(domain)) {
                        needCookie = true;
                    } else if (domain.endsWith(".portal.example")) {
                        needCookie = true;
                    } else if (domain.endsWith(".homes.example")) {
                        needCookie = true;
                    } else {
                        needCookie = false;
                    }
                }
            } catch (Exception e) {
                needCookie = false;
            }
        }
        if (needCookie) {
            syncCookies(url);
        }

        webView.loadUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleEvent event) {
        int count = event.getCount();
        // A ToggleEvent with count 3 loads the start URL again, with cookies written first.
        if (count == 3) {
            loadPage(url, true);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaEvent event) {
        // voice_course_refresh reloads the page and confirms the purchase with a toast;
        // study_card_course_refresh calls the page's goPayStatusPage().
        if ("voice_course_refresh".equals(event.getTitle())) {
            if (this.webView != null) {
                this.webView.reload();
            }
            ToastUtil.showToast("购买成功！");
        } else if ("study_card_course_refresh".equals(event.getTitle())) {
            if (this.webView != null) {
                this.webView.loadUrl("javascript:goPayStatusPage()");
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and closes only at its start. Returning true
        // consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private void goBackOrExit() {
        // The title-bar back button follows the same rule as the back key.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onBackPressed();
        }
    }

    // Writes a JPEG at quality 100 into DCIM/ZD/download, named from getServerTimeMillis. The
    // media scanner broadcast makes the new file appear in the gallery. An IOException is only
    // logged, and a null bitmap shows the failure toast.
    static void saveImageToAlbum(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "ZD/download");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                File file = new File(folder, TimeUtils2.getServerTimeMillis(context) + ".jpg");
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                ToastUtil.showToast("已保存至相册");
            } catch (IOException e) {
                LogUtil.w("WebViewActivity", e.getMessage(), e);
            }
        } else {
            ToastUtil.showToast("保存失败");
        }
    }

    public String buildDeviceInfoJson() {
        String jsonString = "";
        final boolean enableCache = !TextUtils.isEmpty(jsonString);
        if (enableCache) {
            return jsonString;
        }

        DeviceInfo deviceInfo = new DeviceInfo();

        DeviceUtil.getDeviceID(hostContext);
        SysUtil.getModel();
        SysUtil.getSysVersion(hostContext);
        NetworkUtil.isWifiConnected(hostContext);
        AppInfoUtil.getAppVersion();

        return new Gson().toJson(deviceInfo);
    }
}
