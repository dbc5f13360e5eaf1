/*
 * Hosts a WebView page inside a fragment and links it to native screens. onCreateView reads the
 * openUrl and openType arguments, may start a study-task request or a train-list load, then init()
 * configures the WebView, installs the HybridBridgeLJ JavaScript bridge and loads the URL. Most
 * loads go through loadUrl, which writes login cookies for the target host before navigating.
 * Bridge calls arrive off the main thread and are posted to it under logTag, so onDestroy can
 * cancel them along with the WebView teardown and EventBus unregistration. The page and chrome
 * clients are attached in onResume.
 */
package app.study;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.device.DeviceUtil;
import com.cydetec.common.utils.system.SysUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.study.StudyApiService;
import com.cydetec.zhidao.base.util.NetworkUtil2;
import com.cydetec.zhidao.bean.account.LoginTokenInfo;
import com.cydetec.zhidao.bean.study.StudyTaskInfo;
import com.cydetec.zhidao.net.HttpCallback2;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpRequestHelper;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;

import app.account.AccountManager;
import com.cydetec.zhidao.common.util.LoginUtil;
import app.base2.BaseActivity;
import app.event.EventBusKt;
import app.event.MediaEvent;
import app.net.ApiConfig;
import app.share.ActivityUtils;
import app.share.AppInfoUtil;
import app.share.PreferenceHelper;
import com.cydetec.common.ui.utils.ToastUtil;
import com.cydetec.zhidao.webview.WebViewActivity;
import app.tracking.EventTracker;
import app.ui2.MainThreadTasks;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyWebFragment extends Fragment {
    /**
     * Tag for logging and for the main-thread tasks posted by the bridge; onDestroy cancels
     * everything posted under it.
     */
    private final String logTag = StudyWebFragment.class.getSimpleName();

    WebChromeClient webChromeClient;
    WebViewClient webViewClient;
    ProgressBar progressBar;
    WebView webView;
    String url;

    private boolean loginRequired = false;
    private boolean loadWithCookies = true;
    /**
     * JavaScript function name stored by backAndNotify and called in onActivityResult when request
     * 101 returns.
     */
    private String jsCallBackName;

    WebSettings webSettings;

    /**
     * Routes a protocol URI from the page to a native screen through the host BaseActivity. An
     * empty URI or a host of any other type shows error 0x021. A route that fails to navigate
     * shows 0x020. Both errors are tracked under WEBVIEW_SCHEME.
     */
    private void gotoNativePage(String uri) {
        if (!TextUtils.isEmpty(uri) && getActivity() instanceof BaseActivity) {
            if (!((BaseActivity) getActivity()).routeToPath(uri).navigate(this)) {
                ToastUtil.showToast("页面跳转失败，0x020");
                EventTracker.getInstance().track("WEBVIEW_SCHEME", "ERROR", "gotoNativePage, 0x020: " + uri);
            }
        } else {
            ToastUtil.showToast("页面跳转失败，0x021");
            EventTracker.getInstance().track("WEBVIEW_SCHEME", "ERROR", "gotoNativePage, 0x021");
        }
    }


    /**
     * Lets the script redirect in shouldOverrideUrlLoading run once per fragment on the two listed
     * OS releases; it is cleared after the first use and never set again.
     */
    boolean payRedirectPending = true;


    /**
     * Drives the progress bar from page start and finish, and decides per URL whether the page
     * stays in this WebView, goes to another app or is dropped.
     */
    public class StudyWebViewClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            super.doUpdateVisitedHistory(webView, s, b);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            // Resets the bar to 0 so the next page's progress starts from empty once onPageStarted
            // shows it again.
            progressBar.setProgress(0);
            progressBar.setVisibility(View.GONE);
        }


        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            // On newer API levels this callback also fires for failing subresources, so one page
            // can raise several toasts.
            ToastUtil.showResToast(R.string.request_failed);

            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
            super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than continuing it.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // Returning true keeps the WebView from loading the URL itself. Every branch below
            // does that except the script-redirect case, and any URL matching none of the prefixes
            // is dropped by the final return true.
            if (url.startsWith("weixin://")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    ToastUtil.showToast("请安装微信");
                }

                return true;
            } else if (url.startsWith("alipays://") || url.startsWith("alipay")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {

                }

                return true;
            } else if (url.startsWith("http") || url.startsWith("https")) {

                if (url.contains("wx.tenpay.com")) {
                    // Outside OS releases 4.4.3 and 4.4.4, the pay URL is reloaded here with a
                    // fixed Referer header and the original navigation is cancelled.
                    String version = Build.VERSION.RELEASE;
                    if (!"4.4.3".equals(version) && !"4.4.4".equals(version)) {
                        HashMap<String, String> headers = new HashMap<>(1);
                        headers.put("Referer", "https://pay.example");
                        webView.loadUrl(url, headers);
                        return true;
                    }

                    // on 4.4.3 / 4.4.4 the page is opened once through a script redirect instead
                    if (payRedirectPending) {
                        // Loads a one-line page whose base URL is the fixed pay address; its
                        // script then navigates to the quoted URL. JSONObject.quote escapes the
                        // URL into a valid JavaScript string literal.
                        webView.loadDataWithBaseURL("https://pay.example",
                                "<script>window.location.href=" + JSONObject.quote(url) + ";</script>", "text/html", "utf-8", null);
                        payRedirectPending = false;
                    }
                    return false;
                } else {
                    // Only http/https links that WebViewActivity.isOwnHost accepts, given the
                    // current page URL, stay in this WebView.
                    if ((url.startsWith("http:") || url.startsWith("https:")) && WebViewActivity.isOwnHost(webView.getUrl(), url)) {
                        webView.loadUrl(url);

                        return true;
                    } else {
                        // a page of another host (or another scheme) opens in the system browser, without the bridge
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastUtil.showToast("未找到可用的浏览器");
                        }

                        return true;
                    }
                }
            }

            return true;
        }

    }

    /**
     * Forwards the JavaScript dialogs to the default handling and feeds page progress into the
     * progress bar.
     */
    public class StudyChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s, String s1, JsResult jsResult) {

            return super.onJsConfirm(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            progressBar.setProgress(newProgress);
            super.onProgressChanged(webView, newProgress);
        }
    }

    /**
     * Called from the bridge's callAndBack with the fields parsed from its JSON; it only logs
     * them.
     */
    @JavascriptInterface
    public void callAndBackInNative(String actionUrl, String functionName) {
        LogUtil.d(StudyWebFragment.class.getSimpleName(), "paycenter:actionUrl " + actionUrl + " \n functionName:" + functionName);
    }


    /**
     * Applies the WebView settings and the user-agent suffix. In plugin mode with loginRequired
     * set, it returns right after the common settings, so the layer type, cache mode, image
     * loading and mixed-content settings are skipped.
     */
    private void configWebView(WebView wv) {

        webSettings = wv.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setAppCacheEnabled(true);
        if (PluginUtils.isPlugin()) {
            if (loginRequired) {
                return;
            }
            // The plugin suffix is "/zhidao_android/<versionName>/zdapp". The non-plugin branch
            // below adds the same text without "/zdapp", and only when login is not required.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + "/zhidao_android/" + AppInfoUtil.getVersionName(getContext()) + "/zdapp");
        } else {
            if (!loginRequired) {
                webSettings.setUserAgentString(webSettings.getUserAgentString() + "/zhidao_android/" + AppInfoUtil.getVersionName(getContext()));
            }
        }
        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Online loads use normal caching. Offline loads fall back to cached copies before trying
        // the network.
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
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives MediaEvents for the
        // whole fragment lifetime.
        EventBusKt.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_web, container, false);

        progressBar = view.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);

        webView = view.findViewById(R.id.webview);

        // getArguments() must be set; both keys are read from it.
        url = getArguments().getString("openUrl");

        // Runs before init(), so a train-list load it issues starts before configWebView and the
        // bridge are applied. init() then also loads the openUrl argument if it is not empty.
        handleOpenType(getArguments().getString("openType"));

        init();

        return view;
    }

    private static class DeviceInfo {
        public DeviceInfo() {
        }
    }

    /**
     * Returns false until onCreateView has assigned the WebView.
     */
    public boolean canGoBack() {
        if (null != webView) {
            return webView.canGoBack();
        }

        return false;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from its parent and its JavaScript, history and child views
            // are cleared before destroy(). Any Throwable from destroy() is swallowed so the
            // cleanup below still runs.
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
            } catch (Throwable ex) {
            }
        }

        // Drops bridge actions still queued under logTag so none of them touch the fragment after
        // teardown.
        MainThreadTasks.cancelByTag(logTag);
        EventBusKt.unregister(this);
        super.onDestroy();
    }

    private void handleOpenType(String openType) {
        if (null == openType) {
            return;
        }

        // Each of the two fixed openType values picks one way to load a page; any other value, or
        // null, loads nothing here.
        if (openType.equals("\u5728\u7ebf\u5b66\u4e60")) {
            loadStudyTasks();

        } else if (openType.equals("\u7ebf\u4e0b\u57f9\u8bad")) {
            openTrainList();
        }
    }

    // /wechat/train/list 培训列表
    private void openTrainList() {
        // Builds the train-list address from the configured base URL and loads it with cookies.
        StringBuilder sb = new StringBuilder();
        sb.append(ApiConfig.getInstance().getZUrl());
        sb.append("/wechat/train/list");

        loadUrl(sb.toString(), true);
    }

    private void loadStudyTasks() {
        // Requests the study-task page with the arguments as written. On success, if the context
        // is still alive and data is present, its moreUrl replaces url and is loaded with cookies.
        HttpRequestHelper.request("studytask:page", RetrofitUtil.createService(StudyApiService.class)
                .getStudyTaskDatas(0, 1, 3), new HttpCallback2<StudyTaskInfo>() {

            @Override
            public void onFailure(HttpCode httpCode) {
            }

            @Override
            public void onSuccess(StudyTaskInfo data) {
                if (!ActivityUtils.isContextAlive(getContext())) {
                    return;
                }

                if (null != data) {
                    url = data.getMoreUrl();
                    loadUrl(url, true);
                }
            }
        });

    }

    private void backAndNotify(String type, String chName) {
        jsCallBackName = chName;
        // Opens the route with request code 101 so onActivityResult can match the return and call
        // the page's callback.
        navigateRoute(this, type, 101, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && !TextUtils.isEmpty(jsCallBackName)) {
            webView.loadUrl("javascript:" + jsCallBackName + "()");
        }
    }

    private void init() {

        configWebView(webView);
        // Bridge methods run on the WebView's JavaScript bridge thread, so the ones that navigate
        // post their work to the main thread under logTag.
        webView.addJavascriptInterface(new Object() {

            @JavascriptInterface
            public void exitThisPage() {

            }

            /**
             * H5调用本地协议
             * @param uri Zdapp协议串。
             */
            @JavascriptInterface
            public void universalToNative(final String uri) {
                MainThreadTasks.postWithTag(logTag, new Runnable() {
                    @Override
                    public void run() {
                        gotoNativePage(uri);
                    }
                });
            }

            /**
             * H5调用本地协议
             */
            @JavascriptInterface
            public void gotoNativeDetail(final int type, final int id) {
                MainThreadTasks.postWithTag(logTag, new Runnable() {
                    @Override
                    public void run() {
                        openNativeDetail(type, id);
                    }
                });
            }

            @JavascriptInterface
            public void backAndNotifyWap(final String type, final String chName) {
                MainThreadTasks.postWithTag(logTag, new Runnable() {
                    @Override
                    public void run() {
                        backAndNotify(type, chName);
                    }
                });
            }

            // Runs directly on the bridge thread and returns the JSON from buildStaticData to the
            // page synchronously.
            @JavascriptInterface
            public String _getStaticData() {
                return buildStaticData();
            }

            @JavascriptInterface
            public void callAndBack(String jsonStr) {
                // The JSON must hold both actionUrl and functionName. A missing key or malformed
                // input throws JSONException, and the call is then ignored.
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String actionUrl = jsonObject.getString("actionUrl");
                    String functionName = jsonObject.getString("functionName");

                    callAndBackInNative(actionUrl, functionName);

                } catch (JSONException e) {
                }
            }


        }, "HybridBridgeLJ");

        // With login required and no stored session token, a login flow starts instead of a page
        // load. Otherwise the URL loads with or without cookies, depending on loadWithCookies.
        if (loginRequired) {
            String session = PreferenceHelper.getInstance().getString("session_token_info");
            if (!TextUtils.isEmpty(session)) {
                if (!TextUtils.isEmpty(url)) {
                    if (loadWithCookies) {
                        loadUrl(url, true);

                    } else {
                        if (webView != null) {
                            webView.loadUrl(url);
                        }
                    }
                }

            } else {
                LoginUtil.getInstance().startLogin();
            }
        } else if (!TextUtils.isEmpty(url)) {
            if (loadWithCookies) {
                loadUrl(url, true);

            } else {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        }
    }


    /**
     * Serializes a DeviceInfo instance with Gson and returns the resulting JSON string to the page
     * through _getStaticData.
     */
    public String buildStaticData() {
        String staticData = "";
        if (!TextUtils.isEmpty(staticData)) {
            return staticData;
        }

        DeviceInfo info = new DeviceInfo();

        String deviceId = DeviceUtil.getDeviceID(getContext());

        String phoneModel = SysUtil.getModel();

        String osVersion = SysUtil.getSysVersion(getContext());

        boolean isWifi = NetworkUtil.isWifiConnected(getContext());

        Gson gson = new Gson();
        return gson.toJson(info);
    }

    protected void loadUrl(String url, boolean buildCookies) {
        // An empty URL shows a toast and loads nothing.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast("\u8bf7\u6c42\u7684\u7f51\u5740\u4e0d\u5b58\u5728");
            return;
        }

        if (!url.startsWith("file://") && !url.startsWith("http")) {
            url = "http://" + url;
        }

        if (buildCookies) {
            // The value returned here is sent as the login_ticket cookie in both
            // non-login-required branches.
            String loginTicket = AccountManager.getInstance2().onServiceDestroyed();

            HashMap<String, String> cookies = new HashMap<String, String>();
            // Picks the cookie set. With login required, only the session token goes under
            // m-lmall_token. The wechat/feedback and wechat/question pages get the session token,
            // login_ticket and tgt. Every other page gets login_ticket and tgt. In all three sets,
            // the httponly entry is stored as a cookie like the others.
            if (loginRequired) {
                String session = PreferenceHelper.getInstance().getString("session_token_info");
                cookies.put("m-lmall_token", session);
                cookies.put("httponly", "true");

                syncCookies(url, cookies);
            } else {
                if (url.contains("wechat/feedback") || url.contains("wechat/question")) {
                    String tgt = "";

                    // tgt stays empty unless there is login info with a token info that holds a
                    // non-empty tgt.
                    if (AccountManager.getInstance2().getLoginInfo() != null) {
                        LoginTokenInfo info = AccountManager.getInstance2().getLoginInfo().getTokenInfo();
                        if (info != null) {
                            String tokenTgt = info.getTgt();
                            if (!TextUtils.isEmpty(tokenTgt)) {
                                tgt = tokenTgt;
                            }
                        }
                    }

                    String session = PreferenceHelper.getInstance().getString("session_token_info");

                    cookies.put("cydetec_token", session);
                    cookies.put("httponly", "true");
                    cookies.put("login_ticket", loginTicket);
                    cookies.put("tgt", tgt);

                    syncCookies(url, cookies);
                } else {
                    String tgt = "";
                    if (AccountManager.getInstance2().getLoginInfo() != null) {
                        LoginTokenInfo info = AccountManager.getInstance2().getLoginInfo().getTokenInfo();
                        if (info != null) {
                            String tokenTgt = info.getTgt();
                            if (!TextUtils.isEmpty(tokenTgt)) {
                                tgt = tokenTgt;
                            }
                        }
                    }

                    cookies.put("login_ticket", loginTicket);
                    cookies.put("httponly", "true");
                    cookies.put("tgt", tgt);

                    syncCookies(url, cookies);
                }
            }
        }

        // Cookies are written before this call, so the first request of the page already carries
        // them.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Replaces every stored WebView cookie with the given set, scoped to the URL's host. Nothing
     * happens when the map is null or empty or the fragment has no context. Any exception during
     * the write is swallowed.
     */
    private void syncCookies(final String trustUrl, HashMap<String, String> cookies) {
        try {
            if (cookies == null || cookies.size() == 0 || getContext() == null) {
                return;
            }

            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Clearing all cookies first means cookies from an earlier page or login do not
            // survive into this load.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            Uri uri = Uri.parse(trustUrl);
            for (Map.Entry<String, String> item : cookies.entrySet()) {
                // Example: entry tgt=abc gives "tgt=abc;domain=<host of
                // trustUrl>;path=/;HttpOnly".
                String cookie = String.format("%s=%s", item.getKey(), item.getValue()) + String.format(";domain=%s", uri.getHost()) + ";path=/;HttpOnly";
                cookieManager.setCookie(trustUrl, cookie);
            }

            // Before Lollipop, cookies reach storage through CookieSyncManager.sync. From Lollipop
            // on, CookieManager.flush does the same.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a route from the URI with the optional bundle and request code and navigates from the
     * given fragment. It returns whether navigation succeeded.
     */
    public boolean navigateRoute(Fragment fragment, String uri, int requestCode, Bundle bundle) {
        return Router.create(uri)
                .with(bundle)
                .requestCode(requestCode)
                .navigate(fragment);
    }

    /**
     * Maps a page-supplied type to a native screen. Type 1 opens course detail and type 2 opens
     * live-course detail, both with the id as courseId. Type 3 does nothing, and type 4 opens the
     * activity list and ignores the id. Any other type shows error 0x022 and tracks it. For
     * example, type 2 with id 15 routes to liveCourse/detail with courseId=15. Nothing happens
     * unless the host is a BaseActivity.
     */
    public void openNativeDetail(int type, int id) {
        if (!(getActivity() instanceof BaseActivity)) {
            return;
        }

        switch (type) {
            case 1:
                Bundle bundle = new Bundle();
                bundle.putInt("courseId", id);

                ((BaseActivity) getActivity())
                        .routeToPath("zdapp://zhidao/course/detail")
                        .with(bundle)
                        .navigate(this);
                break;
            case 2:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("courseId", id);

                ((BaseActivity) getActivity())
                        .routeToPath("zdapp://zhidao/liveCourse/detail")
                        .with(bundle2)
                        .navigate(this);

                break;
            case 3:
                break;
            case 4:
                // 热门活动列表
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity())
                            .routeToPath("zdapp://zhidao/discovery/activityList")
                            .navigate(this);
                }
                break;
            default:
                ToastUtil.showToast("页面跳转失败，0x022");
                EventTracker.getInstance().track("WEBVIEW_SCHEME", "ERROR", "toNativeDetail, 0x022: type=" + type + ", id=" + id);
                break;
        }
    }

    public void goBack() {
        if (null!=webView){
            webView.goBack();
        }
    }

    /**
     * Delivered on the main thread. Only the voice_course_refresh title reloads the current page
     * and shows the success toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaEvent event) {
        if ("voice_course_refresh".equals(event.getTitle())) {

            if (null != webView) {
                webView.reload();
            }

            ToastUtil.showToast("购买成功！");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both clients are created once and attached again on each resume, so page and progress
        // callbacks reach them only after the first onResume, which follows the loads started in
        // onCreateView.
        if (null == webViewClient) {
            webViewClient = new StudyWebViewClient();
        }
        if (null != webView) {
            webView.setWebViewClient(webViewClient);
        }

        if (webChromeClient == null) {
            webChromeClient = new StudyChromeClient();
        }
        if (null != webView) {
            webView.setWebChromeClient(webChromeClient);
        }
    }
}
