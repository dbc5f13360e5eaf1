/*
 * Hosts a study page in a WebView inside a fragment and links page JavaScript to native screens.
 * onCreateView reads the "openUrl" and "openType" arguments, sets up the WebView, registers the
 * HybridBridgeLJ object and loads the page through load, which can first write login cookies for
 * the target host. onResume attaches the page and chrome clients; these drive the progress bar and
 * decide which links stay in the WebView and which go to other apps. Bridge calls come in off the
 * main thread and are posted under TAG, so onDestroy can cancel any still pending and then
 * unregister from the event bus.
 */
package com.cydetec.zhidao.module.study.fragment;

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
import android.webkit.ValueCallback;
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
import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.system.SysUtil;
import com.cydetec.router2.Router;
import com.cydetec.zhidao.R;
import com.cydetec.zhidao.api.study.StudyApiService;
import com.cydetec.zhidao.base.ProjectActivity;
import com.cydetec.zhidao.base.handler.MainThreadHandler;
import com.cydetec.zhidao.base.util.NetworkUtils;
import com.cydetec.zhidao.base.util.toast.ToastUtils;
import com.cydetec.zhidao.bean.account.LoginTokenInfo;
import com.cydetec.zhidao.bean.study.StudyTaskInfo;
import com.cydetec.zhidao.common.imagepicker.bean.ImageItem;
import com.cydetec.zhidao.common.util.DeviceUtil;
import com.cydetec.zhidao.common.util.HelpUitl;
import com.cydetec.zhidao.common.util.PreferencesUtil;
import com.cydetec.zhidao.dig.CustomEventManager;
import app.event.MediaEvent;
import com.cydetec.zhidao.event.EventManager;
import app.account.AccountManager;
import com.cydetec.zhidao.module.account.helper.AccountCacheHelper;
import com.cydetec.zhidao.net.EnvironmentConfig;
import com.cydetec.zhidao.net.HttpCode;
import com.cydetec.zhidao.net.HttpResponse;
import com.cydetec.zhidao.net.HttpUtil;
import com.cydetec.zhidao.net.retrofit.RetrofitUtil;
import com.cydetec.zhidao.router.PluginUtils;
import com.cydetec.zhidao.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyWebFragment extends Fragment {
    private final String TAG = "StudyWebFragment";
    /**
     * URL shown by the WebView; it comes from the arguments and requestOnline can replace it.
     */
    String openUrl;
    /**
     * Selects the alternate cookie, session-token and user-agent paths in init, initWebSettings
     * and load.
     */
    private boolean is321Tag = false;
    /**
     * Name of the page function to call when the screen started by backAndNotifyWap returns; it is
     * not cleared after use.
     */
    private String mJsCallBackName;
    /**
     * When false, init loads openUrl directly and skips the login cookies.
     */
    private boolean isNeedCookie = true;
    WebView mWebView;
    WebSettings mWebSettings;
    WebViewClient mWebClient;
    WebChromeClient mChromeClient;
    ProgressBar mProgressBar;
    /**
     * Limits the script-redirect workaround for wx.tenpay.com pages to the first such link per
     * fragment instance.
     */
    boolean firstVisitWXH5PayUrl = true;
    ArrayList<ImageItem> images = null;
    /**
     * Request code that onActivityResult matches to run the stored JavaScript callback.
     */
    private static final int REQUEST_CODE_BACK_AND_RELOAD = 0x65;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the @Subscribe onEvent handler; onDestroy removes this registration.
        EventManager.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_web, container, false);
        mProgressBar = view.findViewById(R.id.progressbar);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView = view.findViewById(R.id.webview);
        // getArguments() must be non-null, so this fragment has to be created with an arguments
        // Bundle.
        openUrl = getArguments().getString("openUrl");
        // initType runs before init, so for the offline type loading starts before the settings
        // and bridge are set up. init then also loads openUrl if that argument was non-empty.
        initType(getArguments().getString("openType"));
        init();
        return view;
    }

    /**
     * A null or unknown type does nothing here, which leaves the page to the openUrl argument. The
     * online type fetches its URL asynchronously and the offline type builds one from the station
     * domain.
     */
    private void initType(String openType) {
        if (openType == null) {
            return;
        }
        switch (openType) {
            case "在线学习":
                requestOnline();
                break;
            case "线下培训":
                requestOffline();
                break;
        }
    }

    public String getOpenUrl() {
        return openUrl;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clients are only created when none is set yet, so a client passed to setWebClient or
        // setChromeClient before resume is kept and not replaced by the default.
        if (mWebClient == null) {
            mWebClient = new BaseWebViewClient();
        }
        if (mWebView != null) {
            mWebView.setWebViewClient(mWebClient);
            // Hooked again each time a client is attached, here and in setWebClient.
            SensitiveDataMonitor.hookWebView(mWebView);
        }

        if (mChromeClient == null) {
            mChromeClient = new BaseWebChromeClient();
        }
        if (mWebView != null) {
            mWebView.setWebChromeClient(mChromeClient);
        }
    }

    private void requestOnline() {
        // The three numeric arguments go to the study-task request as given. Failures are ignored,
        // so the page stays on whatever init loaded.
        HttpUtil.request("studytask:page", RetrofitUtil.createService(StudyApiService.class).getStudyTaskDatas(0, 1, 3),
                new HttpResponse<StudyTaskInfo>() {
            @Override
            public void onSuccess(StudyTaskInfo dataBean) {
                // The response can arrive after the host has gone, so the load only happens while
                // the context is still a valid activity.
                if (HelpUitl.isVailidActiviy(getContext())) {
                    if (dataBean != null) {
                        // Replaces openUrl, so getOpenUrl then reports the fetched URL. The
                        // cookie-writing load is used for it.
                        openUrl = dataBean.getMoreUrl();
                        load(openUrl, true);
                    }
                }
            }

            @Override
            public void onFailure(HttpCode httpCode) {

            }
        });

    }

    private void requestOffline() {
        // The path is appended to the configured station domain. The result gets the same cookie
        // handling as any other load.
        String url = EnvironmentConfig.getInstance().getMStationDomain() + "/wechat/train/list";
        load(url, true);
    }

    @Override
    public void onDestroy() {

        if (mWebView != null) {
            // Detaches the WebView from its parent before destroying it.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            // Turning JavaScript off before destroy stops the page from making further bridge
            // calls during teardown.
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            // Any error thrown by destroy is swallowed so the rest of the teardown still runs.
            try {
                mWebView.destroy();
            } catch (Throwable ex) {
            }
        }
        // Drops bridge runnables posted under TAG that have not run yet, so none of them touches
        // the fragment after it is destroyed.
        MainThreadHandler.cancelAllRunnables(TAG);
        EventManager.getInstance().unregister(this);
        super.onDestroy();
    }

    private void init() {
        initWebSettings(mWebView);
        // Methods of this object are called from page JavaScript on a WebView background thread.
        // The ones that change the UI post to the main thread under TAG, while _getStaticData and
        // callAndBack run on the calling thread.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void gotoNativeDetail(final int type, final int id) {
                MainThreadHandler.post(TAG, new Runnable() {
                    @Override
                    public void run() {
                        toNativeDetail(type, id);
                    }
                });
            }

            @JavascriptInterface
            public void backAndNotifyWap(final String actionUrl, final String functionName) {
                MainThreadHandler.post(TAG, new Runnable() {
                    @Override
                    public void run() {
                        toNativeAndBackNotifyWap(actionUrl, functionName);
                    }
                });
            }

            @JavascriptInterface
            public void universalToNative(final String actionUrl) {
                MainThreadHandler.post(TAG, new Runnable() {
                    @Override
                    public void run() {
                        gotoNativePage(actionUrl);
                    }
                });
            }

            @JavascriptInterface
            public void callAndBack(String actionInfoJson) {
                try {
                    // Expects JSON with both keys, e.g. {"actionUrl":"a","functionName":"f"}. A
                    // malformed string or a missing key throws JSONException, which is swallowed,
                    // so the call does nothing.
                    JSONObject jsonObject = new JSONObject(actionInfoJson);
                    String actionUrl = jsonObject.getString("actionUrl");
                    String functionName = jsonObject.getString("functionName");
                    callAndBackInNative(actionUrl, functionName);
                } catch (JSONException e) {

                }
            }

            @JavascriptInterface
            public String _getStaticData() {
                // Returns synchronously, so the page receives the JSON string as the call's return
                // value.
                return getNormalStaticData();
            }

            @JavascriptInterface
            public void exitThisPage() {
            }

        }, "HybridBridgeLJ");

        // On the 321 path with no stored session token, no page is loaded here; a session token is
        // requested instead.
        if (is321Tag && TextUtils.isEmpty(PreferencesUtil.getInstance()
                .getPrefString("session_token_info"))) {
            AccountCacheHelper.getInstance().getEhrSessionToken();
        } else {
            if (!TextUtils.isEmpty(openUrl)) {
                if (isNeedCookie) {
                    load(openUrl, true);
                } else {
                    if (mWebView != null) {
                        mWebView.loadUrl(openUrl);
                    }
                }
            }
        }
    }

    private void toNativeAndBackNotifyWap(String actionUrl, String functionName) {
        // Stored before navigating; onActivityResult reads it when the started screen returns.
        mJsCallBackName = functionName;
        Bundle bundle = null;
        // Passes a null bundle. The navigation result is ignored, so if routing fails the callback
        // name stays stored without being called.
        startForResult(this, actionUrl, REQUEST_CODE_BACK_AND_RELOAD, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers the callback, cancelled results included. For functionName
        // "refresh" this evaluates "javascript:refresh()" in the page.
        if (requestCode == REQUEST_CODE_BACK_AND_RELOAD && !TextUtils.isEmpty(mJsCallBackName)) {
            mWebView.loadUrl("javascript:" + mJsCallBackName + "()");
        }
    }

    @JavascriptInterface
    public void callAndBackInNative(String actionUrl, String functionName) {
        LogUtil.d(getClass().getSimpleName(), "paycenter:actionUrl " + actionUrl + " \n functionName:" + functionName);
    }

    public boolean startForResult(Fragment fragment, String actionUrl, int requestCode, Bundle bundle) {
        // Returns the Router's navigate result; startForResult adds nothing of its own to it.
        return Router.create(actionUrl)
                .with(bundle)
                .requestCode(requestCode)
                .navigate(fragment);
    }

    private void gotoNativePage(String actionUrl) {
        // Needs a non-empty URL and a ProjectActivity host. The two failure branches show and post
        // different codes, so reports can tell a failed route from a missing URL or wrong host.
        if (!TextUtils.isEmpty(actionUrl) && getActivity() instanceof ProjectActivity) {
            if (!((ProjectActivity) getActivity()).go(actionUrl).navigate(this)) {
                ToastUtils.toast("页面跳转失败，0x020");
                CustomEventManager.getInstance().post("WEBVIEW_SCHEME", "ERROR", "gotoNativePage, 0x020: " + actionUrl);
            }
        } else {
            ToastUtils.toast("页面跳转失败，0x021");
            CustomEventManager.getInstance().post("WEBVIEW_SCHEME", "ERROR", "gotoNativePage, 0x021");
        }
    }

    /**
     * 设置web页面的监听器
     */
    public void setWebClient(WebViewClient webClient) {
        // A null client is ignored, and the current one stays in place.
        if (null != webClient) {
            mWebClient = webClient;
            if (mWebView != null) {
                mWebView.setWebViewClient(mWebClient);
                SensitiveDataMonitor.hookWebView(mWebView);
            }
        }
    }

    /**
     * 设置ChromeClient监听器
     */
    public void setChromeClient(WebChromeClient chromeClient) {
        // Like setWebClient, except the WebView is not hooked again here.
        if (null != chromeClient) {
            mChromeClient = chromeClient;
            if (mWebView != null) {
                mWebView.setWebChromeClient(chromeClient);
            }
        }
    }

    /**
     * 设置webView基本信息
     */
    private void initWebSettings(WebView webView) {
        mWebSettings = webView.getSettings();
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File access and DOM/database storage are turned on for every page this WebView loads.
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setBlockNetworkImage(false);
        mWebSettings.setAppCacheEnabled(true);

        // In the plugin environment a 321 page returns here, so it also skips the layer type,
        // cache mode, image loading and mixed-content settings below.
        if (PluginUtils.isPlugin()) {
            // 插件环境下的 321 页面不再进行后续设置
            if (is321Tag) {
                return;
            }
            // Appends the app marker and version to the default user agent; in the plugin case a
            // further suffix is added. Outside the plugin environment the 321 page keeps the
            // default user agent but still gets the settings below.
            mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + "/zhidao_android/"
                    + DeviceUtil.getVersion(getContext()) + "/lianjiaatom");
        } else {
            if (!is321Tag) {
                mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + "/zhidao_android/"
                        + DeviceUtil.getVersion(getContext()));
            }
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Connectivity is checked only once, here. Offline, cached copies are used even when
        // stale; the mode is not updated if the network changes later.
        if (NetworkUtils.isConnected()) {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLoadsImagesAutomatically(true);
        } else {
            mWebSettings.setLoadsImagesAutomatically(false);
        }

        // Compatibility mode lets WebView decide which insecure subresources to load on HTTPS
        // pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 统一的Load
     *
     * @param load 要加载的网址
     * @param cook 是否写入登录相关的 Cookie
     */
    protected void load(String load, boolean cook) {
        // An empty URL shows a toast and loads nothing, and no cookies are written.
        if (TextUtils.isEmpty(load)) {
            ToastUtils.toast("请求的网址不存在");
            return;
        }

        if (!load.startsWith("file://") && !load.startsWith("http")) {
            load = "http://" + load;
        }

        if (cook) {
            String loginToken = AccountManager.getInstance2().getLoginToken();
            HashMap<String, String> valueMap = new HashMap<>();
            if (is321Tag) {
                valueMap.put("m-lmall_token",
                        PreferencesUtil.getInstance().getPrefString("session_token_info"));
                valueMap.put("httponly", "true");
                setCookie(load, valueMap);
            } else {
                // tgt defaults to the empty string, so the cookie is still written when there is
                // no login info or ticket.
                String tgt = "";
                // Feedback and question pages also receive the stored session token as
                // cydetec_token, alongside the login ticket and tgt that the other pages get.
                if (load.contains("wechat/feedback") || load.contains("wechat/question")) {
                    if (AccountManager.getInstance2().getLoginInfo() != null) {
                        LoginTokenInfo loginTokenInfo = AccountManager.getInstance2().getLoginInfo().getTokenInfo();
                        if (loginTokenInfo != null && !TextUtils.isEmpty(loginTokenInfo.getTgt())) {
                            tgt = loginTokenInfo.getTgt();
                        }
                    }
                    valueMap.put("cydetec_token",
                            PreferencesUtil.getInstance().getPrefString("session_token_info"));
                    valueMap.put("httponly", "true");
                    valueMap.put("login_ticket", loginToken);
                    valueMap.put("tgt", tgt);

                    // Each setCookie call first clears all cookies, so only the cookies from the
                    // latest load stay in the store.
                    setCookie(load, valueMap);
                } else {
                    if (AccountManager.getInstance2().getLoginInfo() != null) {
                        LoginTokenInfo loginTokenInfo = AccountManager.getInstance2().getLoginInfo().getTokenInfo();
                        if (loginTokenInfo != null && !TextUtils.isEmpty(loginTokenInfo.getTgt())) {
                            tgt = loginTokenInfo.getTgt();
                        }
                    }
                    valueMap.put("login_ticket", loginToken);
                    valueMap.put("httponly", "true");
                    valueMap.put("tgt", tgt);

                    setCookie(load, valueMap);
                }
            }
        }

        // The load goes ahead even when cookie writing failed silently.
        if (mWebView != null) {
            mWebView.loadUrl(load);
        }
    }

    private void setCookie(String url, String value) {
        try {
            // Clears every stored cookie, then writes the raw value string for the URL. Any
            // exception is swallowed.
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.getCookie(url);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            // 开始设置cookie
            cookieManager.setCookie(url, value);
            // 同步cookie，api不同处理不同
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else { // android 5.0
                CookieManager.getInstance().flush();
            }

            cookieManager.getCookie(url);
        } catch (Exception e) {

        }
    }

    private void setCookie(String url, HashMap<String, String> set) {
        try {
            // An empty map, or a fragment that is no longer attached, writes nothing. In that case
            // the existing cookies are also left alone.
            if (null == set || set.size() == 0 || getContext() == null) {
                return;
            }
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            Uri parse = Uri.parse(url);
            for (Map.Entry<String, String> entry : set.entrySet()) {
                cookieManager.setCookie(url, String.format("%s=%s", entry.getKey(), entry.getValue()) + String.format(";domain=%s", parse.getHost()) + ";path=/;HttpOnly");
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Lets the host send back presses to page history first. It returns false when there is no
     * WebView.
     */
    public boolean canGoBack() {
        if (mWebView != null) {
            return mWebView.canGoBack();
        }
        return false;
    }

    public void goBack() {
        if (mWebView != null) {
            mWebView.goBack();
        }
    }

    /**
     * File-chooser callbacks; the single-Uri form is for older WebViews and the Uri[] form for
     * newer ones.
     */
    private ValueCallback<Uri> mValueCallback;
    private ValueCallback<Uri[]> mValueCallback5;

    /**
     * Delivers null so a waiting page chooser is released, then clears each callback so it is
     * never invoked twice.
     */
    private void cancelFileChooser() {
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
        if (mValueCallback5 != null) {
            mValueCallback5.onReceiveValue(null);
            mValueCallback5 = null;
        }
    }

    public class BaseWebChromeClient extends WebChromeClient {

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

            // newProgress runs from 0 to 100 and is fed straight into the bar.
            mProgressBar.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);

        }
    }

    public class BaseWebViewClient extends WebViewClient {
        public BaseWebViewClient() {
            super();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Checked before the http branch because these links must be opened by other apps.
            // Returning true keeps the WebView from trying to load them.
            if (url.startsWith("weixin://")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {         // 判断微信是否安装
                    ToastUtils.toast("请安装微信");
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
                    // On Android 4.4.3 and 4.4.4 the first such link is loaded through a script
                    // redirect inside a document whose base URL is the payment origin. It then
                    // returns false, so WebView loads the URL as well. Later links just return
                    // false.
                    if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE)) {
                        if (firstVisitWXH5PayUrl) {
                            view.loadDataWithBaseURL("https://pay.example", "<script>window.location.href=\"" + url + "\";</script>", "text/html", "utf-8", null);
                            firstVisitWXH5PayUrl = false;
                        }
                        return false;
                    } else {
                        // On other versions the page is reloaded with an explicit Referer header,
                        // and returning true stops the default load.
                        Map<String, String> extraHeaders = new HashMap<>(1);
                        extraHeaders.put("Referer", "https://pay.example");
                        // 在请求中添加referer头部
                        view.loadUrl(url, extraHeaders);
                        return true;
                    }
                } else {
                    // http(s) links on the current page's own host stay in this WebView, so they
                    // keep the bridge and cookies.
                    if ((url.startsWith("http:") || url.startsWith("https:")) && WebViewActivity.isOwnHost(view.getUrl(), url)) {
                        view.loadUrl(url);
                        return true;
                    }
                    // a page of another host (or another scheme) opens in the system browser, without the bridge
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        ToastUtils.toast("未找到可用的浏览器");
                    }
                    return true;
                }
            } else {
                // Any other scheme is swallowed: nothing opens and nothing is shown.
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Resetting to 0 makes the next page's bar start from empty.
            mProgressBar.setProgress(0);
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops loading the resource that had the certificate error, and no error
            // page or toast is shown.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Shows a toast on each resource error this callback reports, then defers to the
            // default handling.
            ToastUtils.toast(R.string.request_failed);
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    public void toNativeDetail(int type, int id) {
        // Navigation needs a ProjectActivity host; with any other host every type is ignored
        // silently.
        if (!(getActivity() instanceof ProjectActivity)) {
            return;
        }

        Bundle bundle;
        switch (type) {

            // Types 1 and 2 pass id as courseId to the series and live course detail routes. Type
            // 3 does nothing.
            case 1://系列课程详情
                bundle = new Bundle();
                bundle.putInt("courseId", id);
                ((ProjectActivity) getActivity())
                        .go("lianjiaatom://zhidao/course/detail")
                        .with(bundle)
                        .navigate(this);
                break;
            case 2://直播课程详情
                bundle = new Bundle();
                bundle.putInt("courseId", id);
                ((ProjectActivity) getActivity())
                        .go("lianjiaatom://zhidao/liveCourse/detail")
                        .with(bundle)
                        .navigate(this);
                break;
            case 3:
                break;
            case 4://活动列表
                if (getActivity() instanceof ProjectActivity) {
                    ((ProjectActivity) getActivity())
                            .go("lianjiaatom://zhidao/discovery/activityList")
                            .navigate(this);
                }


                break;
            // Unknown types show an error and post an event that carries both values, e.g.
            // "toNativeDetail, 0x022: type=5, id=9".
            default:
                ToastUtils.toast("页面跳转失败，0x022");
                CustomEventManager.getInstance().post("WEBVIEW_SCHEME", "ERROR", "toNativeDetail, 0x022: type=" + type + ", id=" + id);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MediaEvent event) {
        if ("voice_course_refresh".equals(event.getTitle())) {
            if (mWebView != null) {
                mWebView.reload();
            }
                ToastUtils.toast("购买成功！");
        }
    }


    /**
     * 提供给 H5 的设备与应用静态信息（JSON）
     */
    public String getNormalStaticData() {
        String securityId = "";
        if (!TextUtils.isEmpty(securityId)) {
            return "";
        }
        // Gathers device and app details that the page reads through _getStaticData.
        StaticDataBean dataBean = new StaticDataBean();
        dataBean.deviceId = com.cydetec.common.utils.device.DeviceUtil.getDeviceID(getContext());
        dataBean.appVersion = "5.12.0";
        dataBean.sysModel = SysUtil.getModel();
        dataBean.sysVersion = SysUtil.getSysVersion(getContext());
        // "WIFI" when on Wi-Fi; otherwise the value of securityId.
        dataBean.network = NetworkUtil.isWifiConnected(getContext()) ? "WIFI" : securityId;
        dataBean.scheme = "lianjialink";
        // accessToken is never set here, and Gson leaves null fields out by default, so it does
        // not appear in the JSON.
        return new Gson().toJson(dataBean);
    }

    /**
     * Gson turns each field name into a JSON key.
     */
    private static class StaticDataBean {
        public String deviceId;
        public String appVersion;
        public String sysModel;
        public String sysVersion;
        public String network;
        public String scheme;
        public String accessToken;
    }
}
