/*
 * Hosts a WebView page inside a lazily loaded fragment and bridges it to native screens and
 * partner apps. createView inflates the layout once, reads the URL and tab type from the
 * arguments, applies WebView settings and registers the HybridBridgeLJ JavaScript interface.
 * initData then loads the URL, first writing login cookies when the URL is https. The page and
 * chrome clients are attached on the first onResume. Bridge calls arrive on a WebView background
 * thread, and most of them post their work to the main thread under TAG. onDestroy detaches and
 * destroys the WebView.
 */
package ui.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.SysUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.base.util.AppInfoUtil;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.bean.account.LoginTokenInfo;
import com.cydetec.zhidao.router.PluginUtils;

import app.account.AccountManager;
import app.base2.AppGlobals;
import app.tracking.EventTracker;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.zhidao.webview.WebViewActivity;
import app.ui2.MainThreadTasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewFragment extends LazyFragment {

    /**
     * Read from the WEB_URL argument in initView and loaded by initData; addJsBridge only shows a
     * toast when it is empty.
     */
    private String url;
    // 应用切换时传递的参数
    private String tableType;

    /**
     * Assigned in initView from the inflated layout and null before that, which is why onResume
     * and onDestroy check it.
     */
    private WebView webView;
    private WebSettings webSettings;
    /**
     * Both clients are created on the first onResume and never cleared, so later resumes do not
     * attach them again.
     */
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    /**
     * Keeps non-web links and own-host links inside the WebView, sends other web links to an
     * external app, and shows a toast on load errors.
     */
    public class WebViewClientImpl extends android.webkit.WebViewClient {

        public WebViewClientImpl() {
            super();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ((!url.startsWith("http:") && !url.startsWith("https:")) || WebViewActivity.isOwnHost(view.getUrl(), url)) {
                return false;
            }
            // a page of another host opens in the system browser, without the bridge
            try {
                // startActivity throws when no installed app handles ACTION_VIEW for the URL, and
                // that case shows the toast. Returning true stops the WebView from loading the
                // link in either case.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                ToastUtil.showToast("未找到可用的浏览器");
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload is called for failed subresources as well as the main frame, so a
            // single broken image can also show the toast.
            ToastUtil.showResToast(R.string.request_failed);
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
        }
    }

    /**
     * Defers to the default WebChromeClient behaviour except for geolocation prompts and file
     * choosing.
     */
    public class WebChromeClientImpl extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The user decides for each origin; the answer is not kept.
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A click on OK gives BUTTON_POSITIVE and grants access; Cancel gives
                    // BUTTON_NEGATIVE and denies it.
                    callback.invoke(origin, which == DialogInterface.BUTTON_POSITIVE, false);
                }
            };
            // setCancelable(false) means the dialog can only close through a button, so the
            // callback is always answered.
            new AlertDialog.Builder(getContext())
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
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {

            // Returning true tells the WebView that the app takes over this file chooser request.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

    }

    /**
     * Needs webView to be assigned already. It runs before addJsBridge and before the first
     * loadUrl, so the first page loads with these settings.
     */
    private void initWebSettings() {
        webSettings = webView.getSettings();
        // 支持 Viewport 属性
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // 缩放操作
        webSettings.setSupportZoom(false);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //是否可以通过js打开新窗口 => h5弹窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置允许访问文件数据
        webSettings.setAllowFileAccess(true);
        //设置DOM storage API可用
        webSettings.setDomStorageEnabled(true);
        //数据库 => 必须为true才能使用 WebView数据存储API
        webSettings.setDatabaseEnabled(true);
        //不阻止网络图片加载
        webSettings.setBlockNetworkImage(false);
        //开启应用程序缓存
        webSettings.setAppCacheEnabled(true);
        // 开启 Geolocation 权限
        webSettings.setGeolocationEnabled(true);
        // 设置自定义的 UA
        if (PluginUtils.isPlugin()) {
            // Pages can recognise the app from the user agent. Plugin mode adds a "/zdapp" suffix,
            // so the result is the default UA followed by "/zhidao_android/" + V + "/zdapp", where
            // V is the version name.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "/zhidao_android/" + app.share.AppInfoUtil.getVersionName(getContext()) + "/zdapp");
        } else {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "/zhidao_android/" + app.share.AppInfoUtil.getVersionName(getContext()));
        }
        // 开启硬件加速
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 根据网络状态设置缓存模式
        if (NetworkUtil2.isConnected()) {
            //根据cache-control决定是否从网络上取数据
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //没网优先读cache
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        //自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        //支持http/https混合
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, an https page may load some http content, as the browser
            // would allow.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * DeviceInfo has no fields, so Gson serialises an instance as an empty JSON object. The
     * constructor creates a NetInfo and an AppInfo without keeping them.
     */
    public static class DeviceInfo {

        public DeviceInfo() {
            new NetInfo();
            new AppInfo();
        }

        public static class AppInfo {

        }

        public static class NetInfo {

        }
    }

    /**
     * UserInfo has no fields, so its Gson form is an empty object.
     */
    public static class UserInfo {

    }

    // 获取静态信息
    public String getDeviceInfoJson() {
        // Returns the Gson JSON of a new DeviceInfo. The page reaches it through _getStaticData on
        // the bridge thread.
        String result = "";
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        DeviceInfo info = new DeviceInfo();
        DeviceUtil.getDeviceID(getContext());
        SysUtil.getModel();
        SysUtil.getSysVersion(getContext());
        NetworkUtil.isWifiConnected(getContext());
        app.share.AppInfoUtil.getAppInfo(getContext());
        result = gson.toJson(info);
        return result;
    }

    public class HybridBridgeLJ {
        @JavascriptInterface
        public String _getStaticData() {
            return getDeviceInfoJson();
        }

        @JavascriptInterface
        public void universalToNative(final String url) {
            // Router navigation has to run on the main thread, so the URL is posted there under
            // the fragment's TAG.
            MainThreadTasks.postWithTag(TAG, new Runnable() {
                @Override
                public void run() {
                    gotoNativePage(url);
                }
            });
        }

        /**
         * 跳转到原生详情页
         */
        @JavascriptInterface
        public void gotoNativeDetail(final int type, final int id) {
            MainThreadTasks.postWithTag(TAG, new Runnable() {
                @Override
                public void run() {
                    gotoNativeDetail2(type, id);
                }
            });
        }

        @JavascriptInterface
        public String getUserInfo() {
            // getLoginInfo can return null (loadUrl checks for it), and a null anywhere in this
            // chain is caught here, so the page then gets an empty string.
            try {
                WebViewFragment.UserInfo info = new WebViewFragment.UserInfo();
                AppInfoUtil.getUserId();
                String.valueOf(AccountManager.getInstance2().getLoginInfo().getUser().getId());
                Gson gson = new Gson();
                return gson.toJson(info);
            } catch (Exception e) {
                return "";
            }
        }

        /**
         * 提供给h5关闭
         */
        @JavascriptInterface
        public void closeWeb(String url) {
            // This finishes the whole host activity, not only this fragment.
            getActivity().finish();
        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void closeCurrentPage() {
            getActivity().finish();
        }

        /**
         * 跳转训练场功能
         */
        @JavascriptInterface
        public void universalToBusinessTraining() {
            // Passes an empty gourl, so the default training target in host is used.
            universalToBusinessTraining("");
        }

        /**
         * 跳转训练场功能
         */
        @JavascriptInterface
        public void universalToBusinessTraining(String gourl) {
            final String host = "://zhidao/interchange?target=zhidao://zhidaovip.com/ljzd/traininghome";
            final Map<String, String> clients = new HashMap<>();
            clients.put("com.torneza.im", "lianjialink");
            clients.put("com.cydetec.alliance", "lianjiaalliance");
            clients.put("com.century21.sisa", "lianjiaalliance");

            MainThreadTasks.postWithTag(TAG, new Runnable() {
                @Override
                public void run() {
                    List<Intent> intentList = new ArrayList<>();
                    PackageManager packageManager = getContext().getPackageManager();
                    Intent shareIntent = new Intent("android.intent.action.MAIN");
                    // Queries every activity that answers the MAIN action. A listed package with
                    // several MAIN activities therefore adds one intent per activity.
                    List<ResolveInfo> shareActivitys = packageManager.queryIntentActivities(shareIntent, 0);
                    for (ResolveInfo resolveInfo : shareActivitys) {
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        String pkgName = activityInfo.packageName;
                        if (clients.containsKey(pkgName)) {
                            String tgtUrl = host;
                            if (!TextUtils.isEmpty(gourl)) {
                                tgtUrl = gourl;
                            }
                            String schema = clients.get(pkgName);
                            Intent okIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema + tgtUrl + "?currentTabName=" + tableType));
                            // NEW_TASK is needed to start another app's activity in its own task;
                            // SINGLE_TOP reuses that activity if it is already on top.
                            okIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ComponentName componentName = new ComponentName(pkgName, activityInfo.name);
                            okIntent.setComponent(componentName);
                            intentList.add(okIntent);
                        }
                    }
                    if (intentList.size() == 0) {
                        ToastUtil.showToast("使用该功能前，请先安装link/A+");
                    } else {
                        // The first intent becomes the chooser's main intent and the rest go in
                        // EXTRA_INITIAL_INTENTS. Removing it first keeps it from appearing twice:
                        // with two matching apps, there is one main intent and one extra.
                        Intent chooserIntent = Intent.createChooser(intentList.remove(0), "选择应用开启训练场");
                        // 添加剩余的Intent
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
                        startActivity(chooserIntent);
                    }
                }
            });
        }

        /**
         * 退出当前页
         */
        @JavascriptInterface
        public void exitThisPage() {
            getActivity().finish();
        }

        @JavascriptInterface
        public void backAndNotifyWap(final String callback, final String params) {
            MainThreadTasks.postWithTag(TAG, new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }

    /**
     * Runs on the main thread. An empty URL reports error 0x011, and a URL that Router cannot
     * navigate reports 0x010. Both cases show a toast and are tracked under WEBVIEW_SCHEME/ERROR.
     */
    private void gotoNativePage(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!Router.create(url).navigate(WebViewFragment.this)) {
                ToastUtil.showToast("页面跳转失败，0x010");
                EventTracker.getInstance().track("WEBVIEW_SCHEME", "ERROR", "gotoNativePage, 0x010: " + url);
            }
        } else {
            ToastUtil.showToast("页面跳转失败，0x011");
            EventTracker.getInstance().track("WEBVIEW_SCHEME", "ERROR", "gotoNativePage, 0x011");
        }
    }

    private void addJsBridge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, the renderer gets bound priority, and the second argument lets that
            // priority drop while the WebView is not visible.
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        // The interface is registered before initData's first loadUrl, so the first page can
        // already use it.
        webView.addJavascriptInterface(new HybridBridgeLJ(), "HybridBridgeLJ");
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast("请求的网址不存在");
        }
    }

    /**
     * Used as the log tag and as the tag for every task the bridge posts to MainThreadTasks.
     */
    private static final String TAG = "WebViewFragment";

    public static Fragment newInstance(String url) {
        return newInstance(url, "");
    }

    /**
     * initView reads WEB_URL and WEB_TABLE_TYPE back from these arguments. A fragment created
     * without newInstance has no arguments, and initView would fail on getArguments().
     */
    public static Fragment newInstance(String url, String tableType) {
        Fragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEB_URL", url);
        bundle.putString("WEB_TABLE_TYPE", tableType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onVisibilityHidden() {

    }

    @Override
    public void onDestroy() {
        // The WebView is removed from its parent before destroy, which the WebView API expects.
        // Loading is stopped and JavaScript turned off first so the page can make no more bridge
        // calls. destroy is wrapped because it can throw, and any failure is only logged.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        super.onDestroy();
    }

    private void syncCookies(String url, HashMap<String, String> cookies) {
        try {
            if (cookies == null || cookies.size() == 0) {
                return;
            }
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            Uri uri = Uri.parse(url);
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                String cookie = String.format("%s=%s", entry.getKey(), entry.getValue());
                String domain = String.format(";domain=%s", uri.getHost());
                String path = ";path=/;HttpOnly";
                cookieManager.setCookie(url, cookie + domain + path);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
            // cookie同步失败时忽略
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept between view recreations, so initView runs only once and the same
        // WebView keeps its page.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, container, false);
            initView();
        }
        return rootView;
    }

    private void initView() {
        webView = rootView.findViewById(R.id.webView);
        // Remote WebView debugging is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((rootView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        url = getArguments().getString("WEB_URL");
        tableType = getArguments().getString("WEB_TABLE_TYPE");
        initWebSettings();
        addJsBridge();
    }

    @Override
    protected void initData() {
        // Passes true so that login cookies are synced before an https URL loads.
        loadUrl(url, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webViewClient == null) {
            webViewClient = new WebViewFragment.WebViewClientImpl();
            if (webView != null) {
                webView.setWebViewClient(webViewClient);
            }
        }
        if (webChromeClient == null) {
            webChromeClient = new WebViewFragment.WebChromeClientImpl();
            if (webView != null) {
                webView.setWebChromeClient(webChromeClient);
            }
        }
    }

    /**
     * @param url         需要加载的网址
     * @param publicParam 是否同步登录相关的cookie
     */
    protected void loadUrl(String url, boolean publicParam) {
        // An empty URL loads nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 补全缺少协议头的网址
        if (!url.startsWith("file://")
                && !url.startsWith("http")) {
            url = "http://" + url;
        }
        if (publicParam && url.startsWith("https://")) {
            HashMap<String, String> map = new HashMap<>();
            String tgt = "";
            // With no login info the map stays empty and syncCookies returns at once. With login
            // info, tgt defaults to "" when it is missing, and the session token is written under
            // three cookie names.
            if (AccountManager.getInstance2().getLoginInfo() != null) {
                LoginTokenInfo tokenInfo = AccountManager.getInstance2().getLoginInfo().getTokenInfo();
                if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.getTgt())) {
                    tgt = tokenInfo.getTgt();
                }
                if (tokenInfo != null && !TextUtils.isEmpty(tokenInfo.getSessionToken())) {
                    map.put("cydetec_token", tokenInfo.getSessionToken());
                    map.put("NEWHOUSE_AGENT_TOKEN", tokenInfo.getSessionToken());
                    map.put("yuekan-token", tokenInfo.getSessionToken());
                }
                map.put("login_ticket", AccountManager.getInstance2().onServiceDestroyed());
                map.put("httponly", "true");
                map.put("tgt", tgt);
            }
            syncCookies(url, map);
        }
        webView.loadUrl(url);
    }

    /**
     * Maps type 1 to recorded-course detail and type 2 to live-course detail, both with courseId
     * set to id. Type 4 opens the activity list and ignores id. Type 3 matches and does nothing.
     * Any other type shows a toast and tracks error 0x012 with the type and id.
     */
    public void gotoNativeDetail2(final int type, final int id) {
        switch (type) {
            case 1: {// 录播详情页
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", id);
                Router.create("zdapp://zhidao/course/detail").with(bundle).navigate(WebViewFragment.this);
            }
            break;
            case 2: {// 直播详情页
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", id);
                Router.create("zdapp://zhidao/liveCourse/detail").with(bundle).navigate(WebViewFragment.this);
            }
            break;
            case 3:
            break;
            case 4: // 活动列表页
            Router.create("zdapp://zhidao/discovery/activityList").navigate(WebViewFragment.this);
            break;
            default: {
                ToastUtil.showToast("页面跳转失败，0x012");
                EventTracker.getInstance().track("WEBVIEW_SCHEME", "ERROR", "toNativeDetail, 0x012: type=" + type + ", id=" + id);
            }
            break;
        }
    }

}
