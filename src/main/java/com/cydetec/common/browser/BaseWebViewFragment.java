/*
 * Provides a base fragment that inflates a layout holding a WebView, configures it, loads a start
 * URL and tracks page state, leaving subclasses to fill in hooks. onCreateView drives setup in a
 * fixed order: data directory suffix, inflation, settings and clients, the first load, then the
 * user agent, orientation and layout changes read from the URL query. WebViewClient callbacks pass
 * through a wrapper that updates the loading URL, reruns JS registration on navigation and feeds
 * errors to a WebviewErrorMonitor before delegating to the subclass client, MyWebViewClient by
 * default. MyWebViewClient swaps the WebView for a state layout when a load fails. The WebView is
 * torn down in onDestroyView.
 */
package com.cydetec.common.browser;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cydetec.common.browser.util.CustomerErrorReportUtil;
import com.cydetec.common.browser.util.LogUtil;
import com.cydetec.common.browser.util.ToolsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses must implement initUrl; the other init and on methods are optional hooks called from
 * onCreateView or from WebView callbacks.
 */
public abstract class BaseWebViewFragment extends Fragment {
    public static final String TAG = "BaseWebViewFragment";
    protected WebView mWebView;
    /**
     * Set once in onCreateView from initUrl and not changed afterwards; onPageStarted compares
     * against it to decide whether to rerun onRegisterJS, and blank-page reports include it.
     */
    protected String mWebViewFirstLoadingUrl;
    /**
     * Updated on every onPageStarted, so it follows redirects and navigations; it starts equal to
     * the first URL.
     */
    protected String mWebViewLoadingUrl;
    protected ProgressBar mProgressBar;
    /**
     * Shown instead of the WebView when a load ends unsuccessfully; a custom layout may lack it,
     * so every use checks for null.
     */
    protected FrameLayout mStateLayout;
    protected WebviewErrorMonitor mMonitor;
    protected Activity mActivity;
    /**
     * Read only when a page starts; true stops MyWebViewClient from showing the progress bar,
     * which is still hidden at page finish.
     */
    protected boolean mDisAbleDefaultProgressBar;
    /**
     * When non-null, onCreateView inflates the layout through this context instead of the supplied
     * inflater.
     */
    protected Context mResourceContext;
    private static final String BLANK_URL = "about:blank";

    /**
     * Query parameter read from the current URL by resetLayoutStyle; the value "1" asks for full
     * screen whenever the device is in landscape.
     */
    protected static final String LAYOUT_STYLE_QUERY_PARAM_KEY = "webview_layout_style";
    protected static final String LAYOUT_STYLE_FULL_SCREEN_LANDSCAPE = "1";

    /**
     * Query parameter read by resetScreenOrientation; both landscape values map to the same plain
     * landscape request.
     */
    protected static final String SCREEN_ORIENTATION_QUERY_PARAM_KEY = "webview_screen_orientation";
    protected static final String SCREEN_ORIENTATION_PORTRAIT = "1";
    protected static final String SCREEN_ORIENTATION_LANDSCAPE_LEFT = "3";
    protected static final String SCREEN_ORIENTATION_LANDSCAPE_RIGHT = "4";
    protected static final String SCREEN_ORIENTATION_SENSOR = "2";

    /**
     * -1 marks that the decor view's system UI flags have not been captured yet; the first styled
     * pass stores them so portrait can restore them.
     */
    protected int originalUiVisibility = -1;
    /**
     * Parent padding saved as left, top, right, bottom the first time landscape full screen is
     * applied, and restored when leaving it.
     */
    protected int[] originalParentPadding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached with a context that is
        // not an Activity.
        mActivity = (Activity) context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the URL-driven layout style so rotating between portrait and landscape toggles
        // full screen and padding.
        resetLayoutStyle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before the layout inflates the WebView, because the suffix can only be set
        // before WebView is first initialized in the process.
        setDataDirectorySuffix();
        View view = null;
        try {
            if (mResourceContext!=null) {
                view = LayoutInflater.from(mResourceContext).inflate(initLayoutId(), container, false);
            } else {
                view = inflater.inflate(initLayoutId(), container, false);
            }
            // mWebView is used without null checks from here on, so the layout must provide this
            // view.
            mWebView = view.findViewById(R.id.lib_cwb_webview);
            mStateLayout = view.findViewById(R.id.state_layout);

            setStateLayoutVisibility(View.GONE);

            mProgressBar = view.findViewById(R.id.lib_cwb_progressbar);
            if (mProgressBar != null) {
                mProgressBar.setMax(MAX);
            }
            initView(view);
            // Both URLs start equal; onPageStarted later moves only the loading URL.
            mWebViewLoadingUrl = mWebViewFirstLoadingUrl = initUrl();
            // Clients and settings are installed before handleUrl so the first load already goes
            // through the wrapper and the monitor.
            setUpWebView();
            handleUrl();
            // Runs after the load is issued and appends any webview_ua query value to the user
            // agent.
            dealWithQuery(mWebViewFirstLoadingUrl);

            // Skipped when restoring from saved state, so a recreated fragment does not re-request
            // orientation or reapply the layout style here.
            if (savedInstanceState == null) {
                resetScreenOrientation();
                resetLayoutStyle();
            }
        } catch (Throwable e) {
            // Missing or unloadable system WebView: report it, tell the user with a long toast and
            // finish the activity; the view returned may then be null or only partly set up.
            if (ToolsUtils.checkThrowableContainsMessage(e,
                    "Failed to load WebView provider: No WebView installed")
                    || ToolsUtils.checkThrowableContainsMessage(e,
                    "android.content.pm.PackageManager$NameNotFoundException: com.google.android.webview")
                    || ToolsUtils.checkThrowableContainsMessage(e,
                    "java.lang.RuntimeException: Cannot load WebView")) {
                CustomerErrorReportUtil.createFailedReport("No WebView installed and others", e.getMessage());
                Toast.makeText(getContext(), "手机系统WebView正在升级或不可用,请升级完成或者修复后再用!", Toast.LENGTH_LONG).show();
                e.printStackTrace();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else if (ToolsUtils.checkThrowableContainsMessage(e, "WebView from more than one process at once with the same data directory is not supported")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    CustomerErrorReportUtil.createFailedReport("more than one process", ("process:" + Application.getProcessName() + "\n")
                            + e.getMessage());
                }
                e.printStackTrace();
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                // Any other failure propagates unchanged.
                throw e;
            }
        }
        return view;
    }

    /**
     * Example: with user agent X and ?webview_ua=Foo in the first URL, the agent becomes "X Foo "
     * with a trailing space. Parse errors are only logged.
     */
    private void dealWithQuery(String url){
        if (TextUtils.isEmpty(url)){
            return;
        }
        try {
            Map<String, String> query = ToolsUtils.splitQuery(new URL(url));
            if (query.containsKey("webview_ua")){
                String ua = query.get("webview_ua");
                if (!TextUtils.isEmpty(ua)){
                    mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " " + ua + " ");
                }
            }
        }catch (Exception e){
            LogUtil.e(TAG, e.getMessage());
        }
    }

    /**
     * POST wins over headers: a non-empty initPostParams map sends a form post; otherwise a
     * non-null header map, even an empty one, goes to loadWithHeader. A plain load is used only
     * when both are absent.
     */
    private void handleUrl(){
        Map<String, String> header = initHeader();
        HashMap<String, String> postParams = initPostParams();
        if (postParams != null && postParams.size() > 0) {
            postUrl(mWebViewFirstLoadingUrl, postParams);
        } else if (header != null) {
            loadWithHeader(mWebViewFirstLoadingUrl, header);
        } else {
            load(mWebViewFirstLoadingUrl);
        }
    }

    private void setDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 给每个进程设置一个数据目录的后缀。
            final String suffix = Application.getProcessName();
            try {
                WebView.setDataDirectorySuffix(suffix);
            } catch (Throwable e) {
                // IllegalStateException comes when the suffix was already set or WebView already
                // started in this process, as on a second fragment creation, and is ignored;
                // anything else is reported.
                if (!(e instanceof IllegalStateException)) {
                    CustomerErrorReportUtil.createFailedReport("more than one process", "setDataDirectorySuffix message:" + e.getMessage());
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Tears down the WebView before the fragment's view hierarchy is released.
        destroy();
        super.onDestroyView();
    }

    /**
     * Only GONE and VISIBLE are applied; INVISIBLE or any other value is ignored, as is a layout
     * without a state view.
     */
    private void setStateLayoutVisibility(int visibility) {
        if (mStateLayout != null && ((visibility == View.GONE) || (visibility == View.VISIBLE))) {
            mStateLayout.setVisibility(visibility);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void setUpWebView() {
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The subclass client is wrapped so monitoring and JS re-registration happen before each
        // callback reaches it.
        mWebView.setWebViewClient(wrapWebviewClient(initWebViewClient()));
        // Created after the client is set but before any load starts; every reader checks it for
        // null, so initMonitor may return null to turn reporting off.
        mMonitor = initMonitor();
        mWebView.setWebChromeClient(initWebChromeClient());

        WebSettings s = mWebView.getSettings();
        // JavaScript and DOM storage are on while every form of file access is off; zoom is
        // disabled and pages use a wide viewport scaled to fit.
        s.setDomStorageEnabled(true);
        s.setJavaScriptEnabled(true);
        s.setAllowFileAccess(false);
        s.setAllowFileAccessFromFileURLs(false);
        s.setAllowUniversalAccessFromFileURLs(false);
        s.setSupportZoom(false);
        s.setBuiltInZoomControls(false);
        s.setUseWideViewPort(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        s.setLoadsImagesAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // mixed：安卓可以部分加载https
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // 开启 cookie 跨域
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        // On API 11 to 16 the interfaces the platform itself injects are removed by name; failures
        // are logged and ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        // Remote debugging of page content is enabled only in debug builds on KitKat and later.
        if (LogUtil.isDebug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Subclass hooks run last, so settings changed in onSetUpWebView override the defaults
        // above, and the first onRegisterJS happens before the first load.
        onSetUpWebView();

        onRegisterJS();
    }

    /**
     * 可以对WebSettings进行一些设置
     */
    protected void onSetUpWebView() {
    }

    /**
     * 在这里注入JS->Java访问接口，
     * url变化时会再次调用。
     */

    protected void onRegisterJS() {

    }

    /**
     * Pass-through for subclasses registering bridges inside onRegisterJS; it needs mWebView, so
     * it works only after the view is created.
     */
    @SuppressLint({"JavascriptInterface"})
    protected void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    /**
     * 销毁WebView
     */
    public void destroy() {
        if (mWebView != null) {

            // Detaching from the parent first takes the view out of the layout before it is
            // stopped and destroyed.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            // JavaScript is turned off and history and content cleared before destroy; any
            // throwable from destroy itself is only logged.
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();

            try {
                mWebView.destroy();
            } catch (Throwable e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Pauses and resumes page processing in step with the fragment lifecycle; both are
            // skipped before the view exists.
            mWebView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * 禁止系统默认转菊花
     */
    public BaseWebViewFragment disableDefaultProgressBar(boolean disable) {
        // Returns this so it can be chained when building the fragment.
        mDisAbleDefaultProgressBar = disable;
        return this;
    }

    /**
     * 初始化的Url
     */
    protected abstract String initUrl();

    /**
     * Returning a map, even an empty one, makes the first load send these headers; null means a
     * plain load.
     */
    protected Map<String, String> initHeader() {
        return null;
    }

    /**
     * A non-empty map makes the first load a form POST and overrides initHeader.
     */
    protected HashMap<String, String> initPostParams() {
        return null;
    }

    /**
     * A replacement layout must keep the WebView id; the progress bar and state layout ids are
     * optional.
     */
    protected int initLayoutId() {
        return R.layout.lib_cwb_webview;
    }

    /**
     * The default chrome client forwards alerts and progress to overridable methods and reports
     * error-level console messages to the monitor.
     */
    protected WebChromeClient initWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return BaseWebViewFragment.this.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                BaseWebViewFragment.this.onProgressChanged(view, progress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Every error-level console message goes to the monitor, not only bridge failures;
                // the base handling still runs afterwards.
                if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    if (mMonitor != null) {
                        mMonitor.jsBridgeMethodNotFound(consoleMessage.message());
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

        };
    }

    /**
     * Returning false leaves the alert to WebView's default handling; a subclass returns true once
     * it confirms or cancels the JsResult itself.
     */
    protected boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    /**
     * Progress arrives as 0 to 100, matching MAX set on the bar in onCreateView.
     */
    protected void onProgressChanged(WebView view, int newProgress) {
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
        }
    }

    /**
     * A subclass replacing this loses MyWebViewClient's success tracking and state layout
     * switching unless it extends that class.
     */
    protected WebViewClient initWebViewClient() {
        return new MyWebViewClient();
    }

    private static final int MAX = 100;

    /**
     * Called with the inflated root view after inflation and before the WebView is configured.
     */
    protected void initView(View view) {
    }

    /**
     * 给一个监听解析结果的地方
     *
     * @param view    The WebView that is initiating the callback.
     * @param url     The url of the page.
     * @param success 是否成功
     */
    protected void onPageFinished(WebView view, String url, boolean success) {
    }


    /**
     * 返回true，表示程序内部处理接下来的步骤
     * 返回false, 表示会根据url启动其他应用
     *
     * @param view The WebView that is initiating the callback.
     * @param url  The url to be loaded.
     * @return True if the host application wants to leave the current WebView
     * and handle loading the URL
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // By default every URL stays inside this WebView.
        return false;
    }

    /**
     * @param view    The WebView that is initiating the callback.
     * @param url     The url to be loaded.
     * @param favicon The favicon for this page if it already exists in the
     *                database.
     */
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * Each callback is forwarded to the given client; the wrapper adds reporting in the int-code
     * onReceivedError, onReceivedSslError, onRenderProcessGone and onPageFinished, and URL
     * tracking in onPageStarted.
     */
    private WebViewClient wrapWebviewClient(final WebViewClient client) {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return client.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                client.onUnhandledKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return client.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return client.shouldInterceptRequest(view, url);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                client.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only this int-code error callback reports to the monitor; the request-based
                // variant below forwards without reporting.
                if (mMonitor != null) {
                    mMonitor.receivedErrorReport(view, errorCode, description, failingUrl);
                }
                client.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                client.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                client.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                client.onFormResubmission(view, dontResend, resend);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Mirrors MyWebViewClient: an invalid certificate in a debug build is not
                // reported, every other case is. Example: SSL_UNTRUSTED in a debug build is still
                // reported.
                if (error.getPrimaryError() != SslError.SSL_INVALID || !LogUtil.isDebug) {
                    if (mMonitor != null) {
                        mMonitor.receivedSslErrorReport(view, error);
                    }
                }
                client.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
                client.onReceivedClientCertRequest(view, request);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                client.onReceivedHttpAuthRequest(view, handler, host, realm);
            }

            @TargetApi(Build.VERSION_CODES.O)
            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (mMonitor != null) {
                    mMonitor.renderProcessGoneReport(view, detail);
                }
                // The client's return value decides whether the renderer loss counts as handled;
                // the default WebViewClient returns false.
                return client.onRenderProcessGone(view, detail);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded before delegation so the client and subclasses already see the new URL
                // in their own onPageStarted.
                mWebViewLoadingUrl = url;
                if (mWebViewFirstLoadingUrl != null && !mWebViewFirstLoadingUrl.equals(url)) {
                    onRegisterJS();
                }
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // A page that finishes as about:blank is reported together with the first URL for
                // context.
                if (BLANK_URL.equals(url)) {
                    if (mMonitor != null) {
                        mMonitor.blankErrorReport(view, url, mWebViewFirstLoadingUrl);
                    }
                }
                client.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                client.onLoadResource(view, url);
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                client.onPageCommitVisible(view, url);
            }

            @TargetApi(Build.VERSION_CODES.O_MR1)
            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                client.onSafeBrowsingHit(view, request, threatType, callback);
            }

            @Override
            public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
                client.onTooManyRedirects(view, cancelMsg, continueMsg);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                client.onScaleChanged(view, oldScale, newScale);
            }
        };
    }

    /**
     * Override to supply a different monitor, or return null to skip all reporting.
     */
    protected WebviewErrorMonitor initMonitor() {
        return new WebviewErrorMonitor();
    }

    /**
     * Steps back in WebView history; with none left, finishes the hosting activity, falling back
     * to the WebView's own context when the fragment has no activity.
     */
    public void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            } else if (mWebView.getContext() != null && mWebView.getContext() instanceof Activity) {
                ((Activity) (mWebView.getContext())).finish();
            }
        }
    }

    /**
     * Load failures are caught and only logged at debug level, so callers see no error.
     */
    protected void load(String url) {
        try {
            mWebView.loadUrl(url);
            LogUtil.d(TAG, "url:" + url);
        } catch (Throwable error) {
            LogUtil.d(TAG, "WebView load errorMsg: " + error.getMessage());
        }

    }

    /**
     * Unlike load, exceptions are not caught here, and header must be non-null for the log call.
     */
    protected void loadWithHeader(String url, Map<String, String> header) {
        mWebView.loadUrl(url, header);
        LogUtil.d(TAG, "url:" + url);
        LogUtil.d(TAG, "header:" + header.toString());
    }

    /**
     * Builds a form body with raw keys and URL-encoded values, each pair followed by &. Example:
     * {q: "a b"} posts "q=a+b&". Pair order follows the HashMap's iteration order; a null or empty
     * map posts nothing.
     */
    protected void postUrl(String url, HashMap<String, String> postParams) {
        StringBuilder params;
        if (postParams != null && postParams.size() > 0) {
            params = new StringBuilder();
            try {
                for (String key : postParams.keySet()) {
                    params.append(key)
                            .append("=")
                            .append(URLEncoder.encode(postParams.get(key), "UTF-8"))
                            .append("&");
                }
                // getBytes uses the platform default charset; encoded values are plain ASCII, so
                // it matters only for keys.
                mWebView.postUrl(url, params.toString().getBytes());
            } catch (UnsupportedEncodingException e) {
                LogUtil.e(TAG, "get url error :" + e.getMessage());
            }
        }
    }

    /**
     * Null before the WebView has a URL.
     */
    public String getCurrentUrl() {
        return mWebView.getUrl();
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Loads the current URL again through load, so it becomes a plain GET without the first load's
     * headers or POST body.
     */
    protected void reload() {
        load(getCurrentUrl());
    }

    public boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }

        if (url.startsWith("http:") || url.startsWith("https:")) {
            return true;
        }

        return false;
    }

    /**
     * Default client that shows the progress bar while loading and swaps the WebView for the state
     * layout when the load fails.
     */
    protected class MyWebViewClient extends WebViewClient {
        /**
         * Set to true when a page starts and cleared by a load error or a rejected SSL error, so
         * it reflects only the latest page.
         */
        private boolean isSuccess;

        @Override
        public void onPageFinished(WebView webView, String url) {
            // The progress bar is hidden on every finish, even when disableDefaultProgressBar kept
            // it from showing.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.GONE);
            }
            LogUtil.d(TAG, "onPageFinished:" + url);
            // A failed load hides the WebView and shows the state layout; onPageStarted reverses
            // this on the next load.
            if (!isSuccess) {
                mWebView.setVisibility(View.GONE);
                setStateLayoutVisibility(View.VISIBLE);
                LogUtil.e(TAG, "onPageFinished:" + url);
            }
            // The subclass hook receives the outcome after the views are switched.
            BaseWebViewFragment.this.onPageFinished(webView, url, isSuccess);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            LogUtil.d(TAG, "onPageStarted:" + url);
            isSuccess = true;
            mWebView.setVisibility(View.VISIBLE);
            if (!mDisAbleDefaultProgressBar && mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            setStateLayoutVisibility(View.GONE);
            BaseWebViewFragment.this.onPageStarted(webView, url, favicon);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            isSuccess = false;
            LogUtil.e(TAG, "onReceivedError:" + failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            // only debug builds continue past an invalid certificate
            if (error.getPrimaryError() != SslError.SSL_INVALID || !LogUtil.isDebug) {
                // The base handler cancels the load, and the page is marked failed so the state
                // layout appears at finish.
                isSuccess = false;
                super.onReceivedSslError(webView, handler, error);
            } else {
                isSuccess = true;
                // Lets the load continue and keeps the page marked as successful.
                handler.proceed();
            }
            LogUtil.d(TAG, "onReceivedSslError:" + error.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d(TAG, "shouldOverrideUrlLoading url:" + url);
            // Delegates the decision to the fragment hook, false by default.
            return BaseWebViewFragment.this.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Hook called by resetLayoutStyle to hide the title bar in landscape full screen and show it
     * again otherwise.
     */
    protected void setTitleBarVisibility(int visibility) {

    }

    /**
     * Reads webview_layout_style from the WebView's current URL; only "1" has an effect, and all
     * exceptions, including a null or unparsable URL, are swallowed.
     */
    protected void resetLayoutStyle() {
        try {
            if (getActivity() == null || getActivity().getWindow() == null || getActivity().getWindow().getDecorView() == null) {
                return;
            }
            Map<String, String> query = ToolsUtils.splitQuery(new URL(mWebView.getUrl()));
            String layoutStyle = query.get(LAYOUT_STYLE_QUERY_PARAM_KEY);
            if (TextUtils.isEmpty(layoutStyle)) {
                return;
            }
            // Captured only once, before any change, so later restores go back to the flags from
            // before full screen.
            if (originalUiVisibility == -1) {
                originalUiVisibility = getActivity().getWindow().getDecorView().getSystemUiVisibility();
            }
            int layoutStyleType = -1;
            switch (layoutStyle) {
                case LAYOUT_STYLE_FULL_SCREEN_LANDSCAPE: layoutStyleType = 0;break;
                default: break;
            }

            switch (layoutStyleType) {
                case 0:
                    // Landscape hides system and title bars and removes the parent's top padding.
                    // Example: parent padding 16, 24, 16, 0 becomes 16, 0, 16, 0, and returns to
                    // 16, 24, 16, 0 in portrait.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_FULLSCREEN
                        );
                        setTitleBarVisibility(View.GONE);
                        if (getView() != null && getView().getParent() != null && getView().getParent() instanceof View) {
                            View parent = (View) getView().getParent();
                            if (originalParentPadding == null) {
                                originalParentPadding = new int[]{
                                        parent.getPaddingLeft(),
                                        parent.getPaddingTop(),
                                        parent.getPaddingRight(),
                                        parent.getPaddingBottom(),
                                };
                            }
                            parent.setPadding(originalParentPadding[0], 0, originalParentPadding[2], originalParentPadding[3]);
                        }
                    } else {
                        View rootView = getActivity().getWindow().getDecorView();
                        // Restores only what was captured; if nothing was saved, the current flags
                        // and padding stay as they are.
                        if (originalUiVisibility != -1) {
                            rootView.setSystemUiVisibility(originalUiVisibility);
                        }
                        setTitleBarVisibility(View.VISIBLE);
                        if (getView() != null && getView().getParent() != null && getView().getParent() instanceof View) {
                            if (originalParentPadding != null) {
                            View parent = (View) getView().getParent();
                            parent.setPadding(originalParentPadding[0], originalParentPadding[1], originalParentPadding[2], originalParentPadding[3]);
                            }
                        }
                    }
                    break;
                default: break;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Reads webview_screen_orientation from the current URL and requests the matching orientation:
     * "1" portrait, "2" sensor, "3" or "4" landscape; unknown values or a missing activity change
     * nothing.
     */
    protected void resetScreenOrientation() {
        try {
            // orientation requests are skipped on Android 8.0
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
                return;
            }
            Map<String, String> query = ToolsUtils.splitQuery(new URL(mWebView.getUrl()));
            String screenOrientation = query.get(SCREEN_ORIENTATION_QUERY_PARAM_KEY);
            if (TextUtils.isEmpty(screenOrientation)) {
                return;
            }
            int screenOrientationValue = -1;
            if (getActivity() == null) {
                return;
            }
            switch (screenOrientation) {
                case SCREEN_ORIENTATION_PORTRAIT: screenOrientationValue = 0; break;
                case SCREEN_ORIENTATION_SENSOR: screenOrientationValue = 1; break;
                case SCREEN_ORIENTATION_LANDSCAPE_LEFT: screenOrientationValue = 2; break;
                case SCREEN_ORIENTATION_LANDSCAPE_RIGHT: screenOrientationValue = 3; break;
                default: break;
            }
            switch (screenOrientationValue) {
                case 0: getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); break;
                case 1: getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); break;
                case 2:
                case 3: getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); break;
                default: break;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 设置用于加载布局的Context
     * @param resourceContext
     */
    public void setResourceContext(Context resourceContext) {
        // Takes effect only if set before onCreateView runs.
        mResourceContext = resourceContext;
    }
}
