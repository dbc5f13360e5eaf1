/*
 * Hosts a WebView that loads a URL taken from the fragment arguments. It gives the page a
 * JavaScript bridge to close the screen, open in-app routes, hand off to other installed apps and
 * read device and user data as JSON. newInstance stores the URL and tab type as arguments, and
 * initView inflates the layout once, reads them and sets up the settings and the bridge. initData
 * then calls load, which normalizes the URL and, for https pages, writes login cookies before
 * loading. The WebView and Chrome clients are attached when onResume finds them unset, and
 * onDestroy detaches and destroys the WebView.
 */
package com.cydetec.zhidao.webview;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.system.SysUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.BaseApplicationLike;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.base.util.CommonUtils;
import com.cydetec.zhidao.base.util.NetworkUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.account.LoginTokenInfo;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.dig.CustomEventManager;
import com.cydetec.zhidao.module.account.LoginManager;
import com.cydetec.zhidao.router.PluginUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * webView
 */
public class WebViewFragment extends BaseFragment {

    private static final String TAG = "WebViewFragment";
    /**
     * Bundle keys shared by newInstance and initView; renaming one side alone leaves openUrl or
     * tabType null.
     */
    private static final String WEB_URL = "WEB_URL";
    private static final String WEB_TABLE_TYPE = "WEB_TABLE_TYPE";

    private String openUrl;
    private WebView mWebView;
    private WebSettings mWebSettings;
    private WebViewClient mWebClient;
    private WebChromeClient mChromeClient;
    /**
     * Used only as the currentTabName query value of the training hand-off URI; the one-argument
     * newInstance leaves it as an empty string.
     */
    private String tabType;

    /**
     * Delegates with an empty tab type, so a later training hand-off ends its URI with
     * "currentTabName=" and no value.
     */
    public static Fragment newInstance(String url) {
        return newInstance(url, "");
    }

    public static Fragment newInstance(String url, String tableType) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WEB_URL, url);
        bundle.putString(WEB_TABLE_TYPE, tableType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        load(openUrl, true);
    }

    @Override
    protected View initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and initialized only while mRootView is null, so a recreated view
        // reuses the same WebView and its bridge is added only once.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_webview, container, false);
            initView();
        }
        return mRootView;
    }

    private void initView() {
        mWebView = mRootView.findViewById(R.id.webView);
        // Remote debugging of web contents is switched on only when the app's own ApplicationInfo
        // carries FLAG_DEBUGGABLE.
        WebView.setWebContentsDebuggingEnabled((mRootView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // openUrl is set here from the arguments; if load runs while it is still null or empty,
        // load returns without loading anything.
        openUrl = getArguments().getString(WEB_URL);
        tabType = getArguments().getString(WEB_TABLE_TYPE);
        initWebSettings();
        initJsBridge();
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each client is created only while its field is null, so later resumes keep the client
        // already set, and hookWebView runs together with that first WebViewClient assignment.
        if (mWebClient == null) {
            mWebClient = new BaseWebViewClient();
            if (mWebView != null) {
                mWebView.setWebViewClient(mWebClient);
                SensitiveDataMonitor.hookWebView(mWebView);
            }
        }
        if (mChromeClient == null) {
            mChromeClient = new BaseWebChromeClient();
            if (mWebView != null) {
                mWebView.setWebChromeClient(mChromeClient);
            }
        }
    }

    /**
     * Applies every setting before any URL is loaded, since load is the only caller of loadUrl and
     * runs after this setup.
     */
    private void initWebSettings() {
        mWebSettings = mWebView.getSettings();
        // 关键点
        mWebSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        mWebSettings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
        mWebSettings.setSupportZoom(false); // 是否可以缩放，默认true
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(true); // 设置可以访问文件
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setBlockNetworkImage(false);//是否阻止网络图像
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setGeolocationEnabled(true);

        // UA 追加 zhidao_android/版本号，插件模式下再追加 lianjiaatom
        if (PluginUtils.isPlugin()) {
            // The suffix is appended to the WebView's default agent, e.g. "<default
            // UA>/zhidao_android/<version>", plus a further segment in plugin mode; pages can read
            // it to detect the app.
            mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + "/zhidao_android/" + DeviceUtil.getVersion(getContext()) + "/lianjiaatom");
        } else {
            mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + "/zhidao_android/" + DeviceUtil.getVersion(getContext()));
        }

        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);//支持硬件加速

        // Connectivity is checked once, at setup: offline at that moment means cached copies are
        // preferred even if the network returns later.
        if (NetworkUtils.isConnected()) {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else { // 设置缓存
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Automatic image loading is on only from KitKat upward; older devices get false here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        } else {
            mWebSettings.setLoadsImagesAutomatically(false);
        }
        // The mixed-content mode API exists only from Lollipop, so the call is version-guarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

    }

    private void initJsBridge(){
        // The renderer keeps bound priority, and the true flag lets that priority be waived while
        // the WebView is not visible; the API exists only from Android O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWebView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        // 添加 js 脚本交互
        mWebView.addJavascriptInterface(new Object() {

            /**
             * (JS—>Android)关闭当前 WebView 页面
             */
            @JavascriptInterface
            public void closeCurrentPage() {
                getActivity().finish();
            }

            /**
             * (JS—>Android)跳转到指定 type 和 id 的详情页面
             *
             * @param type 1:课程详情页，2:直播详情页，4:活动列表页
             * @param id 对应类型的详情页id
             */
            @JavascriptInterface
            public void gotoNativeDetail(final int type, final int id) {
                // Only the switch in toNativeDetail runs on the main thread; the bridge call
                // itself returns at once with no result.
                MainThreadHandler.post(TAG, new Runnable() {
                    @Override
                    public void run() {
                        toNativeDetail(type, id);
                    }
                });
            }

            @JavascriptInterface
            public void backAndNotifyWap(final String type, final String id) {
                MainThreadHandler.post(TAG, new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            /**
             * (JS—>Android)直接跳转
             * @param schemeUrl
             */
            @JavascriptInterface
            public void universalToNative(final String schemeUrl) {
                MainThreadHandler.post(TAG, new Runnable() {
                    @Override
                    public void run() {
                        gotoNativePage(schemeUrl);
                    }
                });
            }

            /**
             * (JS—>Android)跳转到综合培训场 / 训练场
             */
            @JavascriptInterface
            public void universalToBusinessTraining() {
                universalToBusinessTraining("");
            }

            /**
             * (JS—>Android)跳转到综合培训场 / 训练场
             * @param schemeUrl A+/Link scheme url，为空时使用默认训练场地址
             */
            @JavascriptInterface
            public void universalToBusinessTraining(@Nullable final String schemeUrl) {
                // Maps package names of installed apps to the URI scheme prefix used to address
                // each one; only apps whose package is a key are offered.
                final Map<String, String> schemePrefixMap = new HashMap<>();
                schemePrefixMap.put("com.torneza.im", "lianjialink");
                schemePrefixMap.put("com.cydetec.alliance", "lianjiaalliance");
                schemePrefixMap.put("com.century21.sisa", "lianjiaalliance");

                MainThreadHandler.post(TAG, new Runnable() {
                    @Override
                    public void run() {
                        // Every activity that answers ACTION_MAIN is listed, so one app with
                        // several such activities contributes one intent per activity.
                        final List<Intent> targetIntents = new ArrayList<>();
                        PackageManager packageManager = getContext().getPackageManager();
                        Intent tmp = new Intent(Intent.ACTION_MAIN);
                        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(tmp, 0);

                        for (ResolveInfo info : resInfos) {
                            String packageName = info.activityInfo.packageName;
                            if (schemePrefixMap.containsKey(packageName)) {
                                // Default path appended to the scheme prefix; any non-empty
                                // schemeUrl replaces this entire suffix, and the no-argument
                                // overload passes "" to keep the default.
                                String scheme = "://zhidao/interchange?target=zhidao://zhidaovip.com/ljzd/traininghome";
                                if (!TextUtils.isEmpty(schemeUrl)) {
                                    scheme = schemeUrl;
                                }
                                // The URI is prefix + suffix + "?currentTabName=" + tabType; with
                                // tab type "home" and the default suffix, that gives
                                // "<prefix>://zhidao/interchange?target=...traininghome?currentTabName=home".
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemePrefixMap.get(packageName) + scheme + "?currentTabName=" + tabType));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // The explicit component pins each intent to the matched package
                                // and activity, so the chooser lists exactly the collected apps.
                                intent.setComponent(new ComponentName(packageName, info.activityInfo.name));
                                targetIntents.add(intent);
                            }
                        }

                        // With no matching app installed, the user only gets a toast and no
                        // activity is started.
                        if (targetIntents.size() == 0) {
                            ToastUtils.toast("使用该功能前，请先安装link/A+");
                        } else {
                            // The first intent becomes the chooser's main target and the remaining
                            // ones go in EXTRA_INITIAL_INTENTS, so each collected app appears once
                            // in the chooser.
                            Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), "选择应用开启训练场");
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
                            startActivity(chooserIntent);
                        }
                    }
                });
            }

            /**
             * 返回 json 格式的静态数据
             */
            @JavascriptInterface
            public String _getStaticData() {
                return getNormalStaticData();
            }

            @JavascriptInterface
            public String getUserInfo() {
                try {
                    // Serialized as {"esucid":..,"zducid":..}; any exception while building it,
                    // such as missing login info or user, returns "" to the page instead of
                    // throwing into script.
                    StaticUserBean userBean = new StaticUserBean();
                    userBean.esucid = CommonUtils.getUCID();
                    userBean.zducid = String.valueOf(LoginManager.getInstance().getLoginInfo().getUser().getId());
                    return new Gson().toJson(userBean);
                } catch (Exception e) {
                    return "";
                }
            }

            // The time argument is not read; this behaves like exitThisPage.
            @JavascriptInterface
            public void closeWeb(String time) {
                getActivity().finish();
            }

            /**
             * 退出页面
             */
            @JavascriptInterface
            public void exitThisPage() {
                getActivity().finish();
            }

        }, "HybridBridgeLJ");

        // Shows a toast when no URL was passed; the bridge and settings stay set up either way.
        if (TextUtils.isEmpty(openUrl)) {
            ToastUtils.toast("请求的网址不存在");
        }
    }

    /**
     * 设置 H5 页面的 Cookie
     *
     * @param url
     * @param cookies
     */
    private void setCookie(@NonNull String url, @Nullable HashMap<String, String> cookies) {
        try {
            // Returning early on a null or empty map means a logged-out user gets no CookieManager
            // calls at all.
            if (cookies == null || cookies.size() == 0) {
                return;
            }
            CookieSyncManager.createInstance(getContext());

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            Uri uri = Uri.parse(url);
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                String cookie = String.format("%s=%s", entry.getKey(), entry.getValue());
                cookie += String.format(";domain=%s", uri.getHost());
                cookie += ";path=/;HttpOnly";
                cookieManager.setCookie(url, cookie);
            }

            // Before Lollipop, cookies are persisted through CookieSyncManager.sync(); later
            // versions use CookieManager.flush(). Any exception in this method is dropped, so
            // loading goes on without cookies.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
        }
    }

    public class BaseWebChromeClient extends WebChromeClient {


        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            //wap页面定位，
            // The user decides for each origin; the answer is not kept.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Permission is granted only when the positive button is pressed; because the
                    // dialog cannot be cancelled, one of the two buttons always answers the
                    // callback.
                    callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                }
            };
            // The dialog text is just the requesting origin, so the user sees which site asks for
            // location.
            new AlertDialog.Builder(getContext())
                    .setMessage(origin)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener)
                    .setCancelable(false)
                    .show();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // 处理 prompt 对话框
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        // 处理 alert 对话框
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * 处理 confirm 对话框
         *
         * @param view
         * @param url
         * @param message
         * @param result
         * @return
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        /**
         * 上传文件回调
         *
         * @param filePathCallback
         * @param fileChooserParams
         * @return
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            return true;
        }

        /**
         * 上传文件回调
         *
         * @param uploadMsg
         * @param acceptType
         * @param capture
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

        }

    }


    protected void load(String url, boolean syncCookies) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!url.startsWith("file://") && !url.startsWith("http")) {
            url = "http://" + url;
        }
        if (syncCookies && url.startsWith("https://")) {
            HashMap<String, String> cookies = new HashMap<>();
            // With login info present, login_ticket, httponly and tgt are always put, with tgt
            // being "" when missing. The three session-token cookies are added only when the
            // session token is non-empty.
            if (LoginManager.getInstance().getLoginInfo() != null) {
                LoginTokenInfo tokenInfo = LoginManager.getInstance().getLoginInfo().getTokenInfo();
                String TGT = (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.getTgt())) ? tokenInfo.getTgt() : "";

                if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.getSessionToken())) {
                    cookies.put("cydetec_token", tokenInfo.getSessionToken());
                    cookies.put("NEWHOUSE_AGENT_TOKEN", tokenInfo.getSessionToken());
                    cookies.put("yuekan-token", tokenInfo.getSessionToken());
                }
                cookies.put("login_ticket", LoginManager.getInstance().getLoginToken());
                cookies.put("httponly", "true");
                cookies.put("tgt", TGT);
            }
            setCookie(url, cookies);
        }

        mWebView.loadUrl(url);
    }


    /**
     * Attached in onResume; it cancels pages with certificate errors, toasts on load errors and
     * decides which links stay inside this WebView.
     */
    public class BaseWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // SSL 证书校验失败时中止加载
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            // On API 23 and above, this overload fires for every failed request, not only the main
            // document, so one page can raise several toasts.
            ToastUtils.toast(R.string.request_failed);
            super.onReceivedError(webView, request, error);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap icon) {

        }

        @Override
        public void onPageFinished(WebView webView, String url) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Non-http(s) URLs and URLs that WebViewActivity.isOwnHost accepts against the current
            // page return false, and the WebView loads them itself with the bridge still attached.
            if ((!url.startsWith("http:") && !url.startsWith("https:")) || WebViewActivity.isOwnHost(webView.getUrl(), url)) {
                return false;
            }
            // a page of another host opens in the system browser, without the bridge
            try {
                // Returning true after this keeps the WebView on its current page. If no activity
                // can handle the link, the user sees a toast instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                ToastUtils.toast("未找到可用的浏览器");
            }
            return true;
        }
    }

    /**
     * Field names become the JSON keys returned by getUserInfo, so renaming one changes what page
     * script receives.
     */
    public static class StaticUserBean {
        public String esucid; // ucid
        public String zducid; // 用户id
    }

    /**
     * Serialized by Gson in getNormalStaticData, so field names are the JSON keys the page reads.
     * String fields left null are omitted by Gson's default settings.
     */
    public static class StaticDataBean {
        public String appVersion;               // App 版本
        public String scheme;                   // zhidao 用于标志 native 包名
        public String deviceId;                 // 设备 ID
        public String accessToken;              // 登录 token
        public String sysModel;                 // 手机型号
        public String sysVersion;               // 手机系统版本
        public String network;                 // 网络类型

        /**
         * Both nested beans are created eagerly, so they appear in the JSON as objects, empty when
         * none of their fields are set.
         */
        public UserInfoBean userInfo = new UserInfoBean();
        public ExtraDataBean extraData = new ExtraDataBean();

        public static class UserInfoBean {
            public String agentId;   // 经纪人 id
            public String nickName;  // 经纪人昵称
            public String phoneNumber;  // 经纪人手机号
            public String userId;    // wap 用户 id
            public String userName;  // 经纪人姓名
        }

        public static class ExtraDataBean {
            public String cityAbbr;
            public String cityId;
            public String cityName;
            public String packageChannel;
        }
    }


    /**
     * (JS —> Android) app 内的按钮点击事件跳转，typeId 为对应 type 页面的 id
     *
     * @param type 跳转类型
     * @param typeId 对应type页面的id
     */
    public void toNativeDetail(int type, int typeId) {
        // Types 1 and 2 pass typeId under the same "courseId" key to different routes. Type 4
        // ignores typeId, and type 3 is accepted without any navigation.
        switch (type) {
            case 1:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("courseId", typeId);
                Router.create("lianjiaatom://zhidao/course/detail").with(bundle1).navigate(this);
                break;
            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("courseId", typeId);
                Router.create("lianjiaatom://zhidao/liveCourse/detail").with(bundle2).navigate(this);
                break;
            case 3:
                // 类型 3 不做跳转
                break;
            case 4:
                Router.create("lianjiaatom://zhidao/discovery/activityList").navigate(this);
                break;
            // Unknown types show a toast and post an event carrying both values, e.g. type 5 and
            // id 9 give "toNativeDetail, 0x012: type=5, id=9".
            default:
                ToastUtils.toast("页面跳转失败，0x012");
                CustomEventManager.getInstance().post("WEBVIEW_SCHEME", "ERROR", "toNativeDetail, 0x012: type=" + type + ", id=" + typeId);
                break;
        }
    }

    /**
     * 跳转到指定 App 的路由页面
     *
     * @param schemeUrl
     */
    private void gotoNativePage(@Nullable String schemeUrl) {
        // Null or empty input is reported as a failure before the Router is asked.
        if (TextUtils.isEmpty(schemeUrl)) {
            ToastUtils.toast("页面跳转失败，0x011");
            CustomEventManager.getInstance().post("WEBVIEW_SCHEME", "ERROR", "gotoNativePage, 0x011");
            return;
        }

        // Router.navigate returning false reports the failure and logs the URL; on success nothing
        // further happens here.
        if (!Router.create(schemeUrl).navigate(this)) {
            ToastUtils.toast("页面跳转失败，0x010");
            CustomEventManager.getInstance().post("WEBVIEW_SCHEME", "ERROR", "gotoNativePage, 0x010: " + schemeUrl);
        }
    }

    /**
     * 拉取通用的静态数据
     */
    public String getNormalStaticData() {
        String staticData = "";
        if (!staticData.isEmpty()) {
            return staticData;
        }

        // accessToken and the userInfo and extraData fields are never set here, so the page
        // receives empty userInfo and extraData objects.
        StaticDataBean data = new StaticDataBean();
        data.deviceId = com.cydetec.common.utils.device.DeviceUtil.getDeviceID(getContext());
        data.appVersion = "5.12.0";
        data.sysModel = SysUtil.getModel();
        data.sysVersion = SysUtil.getSysVersion(getContext());
        // Only Wi-Fi is named; any other connection state, including offline, gives an empty
        // string.
        data.network = NetworkUtil.isWifiConnected(getContext()) ? "WIFI" : "";
        data.scheme = BaseApplicationLike.schemeTag();

        return new Gson().toJson(data);
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its parent before teardown, then loading is stopped and
        // JavaScript disabled so no bridge call starts during destroy.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            // A Throwable from destroy is logged instead of rethrown, so super.onDestroy still
            // runs.
            try {
                mWebView.destroy();
            } catch (Throwable throwable) {
                LogUtil.e(TAG, throwable.getMessage());
            }
        }
        super.onDestroy();
    }

}
