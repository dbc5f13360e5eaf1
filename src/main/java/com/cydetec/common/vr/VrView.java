/*
 * Hosts one WebView that shows VR pages and routes what the page asks for to native handlers.
 * Almost every action has two routes. When VrBaseInProcess is initialised and an action listener
 * is set, the action is packed into a Message with a numeric code and sent through
 * OnHandlerActionListener; otherwise it goes straight to the static VrBase callbacks. Page calls
 * arrive through the HybridBridgeLJ script interface at actionWithUrl and JsBridgeCallBackImpl,
 * and page events flow out through VrViewCallBack. The constructors call init; the host must then
 * call setActionListener if needed, then setUpWebView, then load, and forward lifecycle, key and
 * result events, which small-window mode suppresses.
 */
package com.cydetec.common.vr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torneza.ljpermission.PermissionRequester;
import com.cydetec.common.vr.base.OnHandlerActionListener;
import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.base.VrBaseInProcess;
import com.cydetec.common.vr.bean.ClosePageConfigBean;
import com.cydetec.common.vr.bean.VRBackButtonClickDiglogDigEventBean;
import com.cydetec.common.vr.bean.VRDigEventBean;
import com.cydetec.common.vr.browser.BaseJsBridgeCallBack;
import com.cydetec.common.vr.browser.BaseRightButtonBean;
import com.cydetec.common.vr.browser.BaseShareEntity;
import com.cydetec.common.vr.browser.HybridBridge;
import com.cydetec.common.vr.browser.UsedJsBridgeCallBack;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.server.KeepAliveService;
import com.cydetec.common.vr.server.WebViewInProcessService;
import com.cydetec.common.vr.util.IntenetUtil;
import com.cydetec.common.vr.util.JsonUtil;
import com.cydetec.common.vr.util.MemoryUtils;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.util.Tools;
import com.cydetec.common.vr.util.UrlUtil;
import com.cydetec.common.vr.util.VRWebViewShareListener;
import com.cydetec.common.vr.util.WebViewHook;
import com.cydetec.common.vr.view.ConfirmDialog;
import com.cydetec.common.vr.webview.VideoEnabledWebChromeClient;
import com.cydetec.common.vr.webview.VrJsBridgeCallBack;
import com.cydetec.common.vr.webview.VrWebView;
import com.cydetec.common.vr.webview.VrWebViewClient;
import com.cydetec.router2.Router;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the permission callback for the RTC bridges: callAndBackInNative passes
 * VrView.this to every doRtcActionUrl call, so doReqPermissions and showPermissionsDialog below
 * are reached from those bridges.
 */
@SuppressLint("NewApi")
public final class VrView extends FrameLayout implements VrRtcBridgeCallBack.RequestPermissionsCallback {
    public final static String URL_IM_VERSION = "://LJIMTrtcGetVersion";
    /**
     * Appended to the user agent in setUpWebView together with VR_TAG and the device-info suffix;
     * the leading space separates it from the preceding token.
     */
    private final static String SUPPORT_CACHE_EXTENSION = " supportCache";
    private static final String BLANK_URL = "about:blank";
    private static final String LINK_BASE_URI = "://";
    /**
     * Upper bound checked by isReloadMax; reInitWebView increments mReTryCount once per rebuild,
     * so after the third rebuild isReloadMax returns true.
     */
    private static final int MAX_RELOAD_COUNT = 3;
    /**
     * Suffix for every cookie written by syncCookie and addExtensions, so that each cookie applies
     * to all paths of the domain.
     */
    public static final String PATH_SETTING = "; path=/";
    private static final String TAG = "VrView";
    private static final String VR_TAG = " realsee";

    /**
     * When true, onPause, onResume, onStart, onStop, onDestroyView and onDestroy return at once,
     * and doReqPermissions grants everything without asking; logout clears it first so that
     * teardown really runs.
     */
    private boolean mIsInSmallMode;
    /**
     * Passed with every listener message that expects an asynchronous reply; set through
     * setOnHandlerActionListenerCallBack and may still be null when messages are sent.
     */
    private OnHandlerActionListener.CallBack mOnHandlerActionListenerCallBack;
    /**
     * Last window-state-change URL seen by actionWithUrl; setCallBack replays it to a callback
     * that was attached after the page issued it.
     */
    private String mTRTCStateActionUrl;
    private String mCreateOrJoinRoomUrl;//进房间的url，onDestroy时用于退出im房间

    /**
     * URL actually loaded by load(url, currentUrl) after dealWith rewrote it; setBaseCookie uses
     * it as the cookie domain source, and closeAndRestart pushes it onto the VR history.
     */
    private String mUrl;
    /**
     * Replaced with a new VrWebView by every init call, including the one made by reInitWebView.
     */
    private WebView mWebView;
    private VrViewCallBack mCallBack;
    /**
     * Overrides the view's own context once set through setContext; getInnerContext falls back to
     * getContext while it is null.
     */
    private Context mInnerContext;
    private OnHandlerActionListener mListener;
    /**
     * Close-page commands registered by the page. As a HashSet it drops duplicates and gives no
     * execution order; it is created lazily on the first registration.
     */
    private Set<String> mCloseCommands;

    private StaticDataHelper.StaticData mStaticData;
    private VideoEnabledWebChromeClient mWebChromeClient;
    /**
     * Optional dig events sent through the JS bridge callback when the user picks a button in the
     * back-key confirm dialog.
     */
    private VRBackButtonClickDiglogDigEventBean mVrBackButtonClickDiglogDigEventBean;
    /**
     * Text and button labels for the back-key confirm dialog; onKeyDown shows the dialog only when
     * all three strings are non-empty.
     */
    private ClosePageConfigBean mClosePageConfigBean;

    /**
     * Object exposed to page scripts as HybridBridgeLJ; removeWebView unregisters that name before
     * destroying the WebView.
     */
    private HybridBridge mHybridBridge;

    /**
     * Implemented by the host screen to receive page progress, file-chooser requests, unhandled
     * action URLs, page start and finish, bridge calls and full-screen toggles; every call site
     * checks for null, so the view also runs without one.
     */
    public interface VrViewCallBack {
        void onProgressChanged(int progress);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooser(ValueCallback<Uri> fileCallBack);

        void openFileChooser(ValueCallback fileCallBack, String acceptType);

        void openFileChooser(ValueCallback<Uri> fileCallBack, String acceptType, String capture);

        /**
         * Receives every action URL that actionWithUrl does not consume itself, together with the
         * JS bridge callback for the current process mode.
         */
        void onActionUrl(String url, VrJsBridgeCallBack callback);

        void onPageFinished(String url, boolean success);

        /**
         * Called for every bridge call before any native handler runs, so the host also sees calls
         * that a handler later consumes.
         */
        void onCallAndBack(Uri uri, String functionName);

        void onPageStarted(String url);

        void toggledFullscreen(boolean fullscreen);
    }

    /**
     * Both constructors create and attach the WebView at once through init(true). At that point
     * mInnerContext is still null, so the view's own context is used.
     */
    public VrView(Context context) {
        super(context);
        init(true);
    }

    /**
     * Same as the one-argument constructor; attrs go only to FrameLayout.
     */
    public VrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(true);
    }

    /**
     * Number of reInitWebView rebuilds since the last destroy; setUpWebView embeds it in the user
     * agent as reload_N, and isReloadMax compares it with MAX_RELOAD_COUNT.
     */
    private int mReTryCount = 0;
    /**
     * Finishes the activity without consulting the router; finishActivity and forceFinish both
     * remove it from the view's queue before finishing.
     */
    private Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            forceFinish();
        }
    };

    /**
     * Handles fire-and-forget action URLs from the page. Some are recorded for later replay, a few
     * are executed locally and the rest are forwarded to mCallBack. The local cases return early,
     * so they never reach the callback, and a URL without a scheme is dropped entirely.
     */
    private void actionWithUrl(String url) {
        VrLog.d("actionWithUrl url = %s callback = %s", url, mCallBack);
        Uri uri = Uri.parse(url);

        // Every later check calls getScheme without a null test and relies on this guard to have
        // filtered out scheme-less input.
        if (TextUtils.isEmpty(uri.getScheme())) {
            return;
        }

        // 保存changeWebWindowState的url，setCallBack时再回调一次
        if ((uri.getScheme().startsWith("cydetec") || hasUaPrefixSelf(uri))
                && "/changeWebWindowState".equals(uri.getPath())) {
            // Only remembered, not consumed: the URL still falls through to the checks below and
            // normally reaches mCallBack as well.
            mTRTCStateActionUrl = url;
        }
        // 记录下进房间的url，onDestroy时用于退出房间
        if ((uri.getScheme().startsWith("cydetec")
                || uri.getScheme().startsWith("prirevio")
                || hasUaPrefixSelf(uri))) {
            // Create and join both store into the same field, so the latest one wins; onDestroy
            // uses its presence to send a quit-room URL, and onShowInSmallWindow replays it.
            if (TextUtils.equals("LJIMCreateRoom", uri.getHost())) {
                mCreateOrJoinRoomUrl = url;
            }
            if (TextUtils.equals("LJIMJoinRoom", uri.getHost())) {
                mCreateOrJoinRoomUrl = url;
            }
        }

        // 震动
        if ((uri.getScheme().startsWith("cydetec") || hasUaPrefixSelf(uri))
                && TextUtils.equals("common", uri.getHost())
                && "/shock".equals(uri.getPath())) {
            // The vibration is consumed only when the view sits in an Activity; without one the
            // URL falls through and is forwarded to the callback.
            if (getActivity() != null) {
                String timesStr = uri.getQueryParameter("times");
                // times is read as whole seconds and converted to milliseconds: times=3 gives 3000
                // ms, and a missing parameter gives 1000 ms. A non-numeric value throws
                // NumberFormatException out of this method.
                Long times = timesStr != null ? Long.valueOf(Long.valueOf(timesStr) * 1000) : Long.valueOf(1000);
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(times);
                return;
            }
        }
        // 添加关闭页面时需要执行的命令
        if (TextUtils.equals("setLJClosePageCommand", uri.getHost())) {
            String command = uri.getQueryParameter("command");
            Uri.parse(command);
            // Registering the same command twice keeps a single entry, so it also runs only once
            // at close.
            if (mCloseCommands == null) {
                mCloseCommands = new HashSet<>();
            }
            mCloseCommands.add(command);
            return;
        }

        // Configures the back-key confirm dialog from two JSON query parameters.
        // closePageConfigText carries text, negativeBtnText and positiveBtnText; digText carries
        // negative and positive strings that become dig events. A missing closePageConfigText
        // leaves both settings untouched, and malformed JSON is only printed, keeping whatever was
        // stored before.
        if (TextUtils.equals("LJVRBackButtonClickConfig", uri.getHost())) {
            String negativeBtnText;
            String positiveBtnText;
            String text;
            String closePageConfigText = uri.getQueryParameter("closePageConfigText");
            if (TextUtils.isEmpty(closePageConfigText)) {
                return;
            }
            try {
                JSONObject closePageConfigTextJson = new JSONObject(closePageConfigText);
                // optString yields an empty string for a missing key, which onKeyDown treats as no
                // dialog configured.
                text = closePageConfigTextJson.optString("text");
                negativeBtnText = closePageConfigTextJson.optString("negativeBtnText");
                positiveBtnText = closePageConfigTextJson.optString("positiveBtnText");
                mClosePageConfigBean = new ClosePageConfigBean(text, negativeBtnText, positiveBtnText);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Read only after a non-empty closePageConfigText, so dig events cannot be configured
            // on their own.
            String digText = uri.getQueryParameter("digText");
            if (TextUtils.isEmpty(digText)) {
                return;
            }
            try {
                JSONObject closePageConfigTextJson = new JSONObject(digText);
                String negative = closePageConfigTextJson.optString("negative");
                String positive = closePageConfigTextJson.optString("positive");
                mVrBackButtonClickDiglogDigEventBean = new VRBackButtonClickDiglogDigEventBean(VRDigEventBean.json2VRDigEventBean(negative), VRDigEventBean.json2VRDigEventBean(positive));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        // Everything not consumed above ends here; URLs arriving before setCallBack are lost,
        // except the window-state URL that is replayed later.
        if (mCallBack != null) {
            mCallBack.onActionUrl(url, getVrJsBridgeCallBack());
        }
    }

    /**
     * Stores the host callback and immediately replays a window-state URL seen before it was
     * attached, so a late registration still learns the current window state. The stored URL is
     * kept, so each later setCallBack replays it again.
     */
    public void setCallBack(VrViewCallBack callback) {
        VrLog.d("setCallBack callback = %s", callback);
        this.mCallBack = callback;
        if (!TextUtils.isEmpty(mTRTCStateActionUrl)
                && mCallBack != null) {
            mCallBack.onActionUrl(mTRTCStateActionUrl, getVrJsBridgeCallBack());
        }
    }

    /**
     * Builds the chrome client that forwards progress, file choosers and full-screen toggles to
     * mCallBack. The loading layout is inflated with no parent and handed to
     * VideoEnabledWebChromeClient together with the current WebView.
     */
    private WebChromeClient initWebChromeClient() {
        View loadingProgress = LayoutInflater.from(getInnerContext()).inflate(com.cydetec.common.vr.base.R.layout.cl_progresslayout_loading, null);
        mWebChromeClient = new VideoEnabledWebChromeClient(loadingProgress, mWebView) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mCallBack != null) {
                    mCallBack.onProgressChanged(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (mCallBack != null) {
                    return mCallBack.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                // With no host callback the method still returns true, so WebView treats the
                // chooser request as taken by the app.
                return true;
            }

            // These overloads carry no Override and are reached only if the WebChromeClient in use
            // calls them; each forwards to the matching VrViewCallBack method.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                if (mCallBack != null) {
                    mCallBack.openFileChooser(valueCallback);
                }
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                if (mCallBack != null) {
                    mCallBack.openFileChooser(valueCallback, acceptType);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (mCallBack != null) {
                    mCallBack.openFileChooser(valueCallback, acceptType, capture);
                }
            }
        };
        // Full-screen video toggles are forwarded to mCallBack when one is set, and otherwise
        // ignored here.
        mWebChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
            @Override
            public void toggledFullscreen(boolean fullscreen) {
                if (mCallBack != null) {
                    mCallBack.toggledFullscreen(fullscreen);
                }
            }
        });
        return mWebChromeClient;
    }

    /**
     * @param tryToSet 是否在WebView未初始化时设置WebView数据目录
     */
    private void init(boolean tryToSet) {
        // tryToSet is true only from the constructors; reInitWebView passes false, so the
        // data-directory step runs only on first creation. On Android P and later the directory is
        // set only when WebViewHook.checkWebViewInit() returns false.
        if (tryToSet && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!WebViewHook.checkWebViewInit()) {
                VrBaseInProcess.setWebViewDataDir();
            }
        }
        // The new WebView fills the whole frame; reInitWebView reaches this line after setContext
        // may have been called, so only rebuilt WebViews can use that context.
        mWebView = new VrWebView(getInnerContext());
        addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Appends extra cookies fetched from the host app to the list built by syncCookie. In
     * multi-process mode they are the data of the listener's reply message. Otherwise VrBase's app
     * bridge returns a map that is copied into a fresh message, so both paths share the loop
     * below. Each non-empty value becomes key=value; path=/, so the map {"k":"v"} adds k=v;
     * path=/, while empty values or a missing bridge add nothing.
     */
    private void addExtensions(ArrayList<String> extensions) {
        Message msg = null;
        if (VrBaseInProcess.isInit() && mListener != null) {
            Message message = MessageUtils.fillMsg(200037, "App://cookie/fetch_extend_cookie");
            msg = mListener.actionWithCallBack(message, mOnHandlerActionListenerCallBack);
        } else {
            if (VrBase.getVrAppBridgeCallback() != null) {
                Map<String, String> map = (Map<String, String>) VrBase.getVrAppBridgeCallback().doAction("App://cookie/fetch_extend_cookie", null);
                msg = MessageUtils.fillMsg(200037, "App://cookie/fetch_extend_cookie");
                if (map != null) {
                    for (String key : map.keySet()) {
                        msg.getData().putString(key, map.get(key));
                    }
                }
            }
        }
        if (msg != null) {
            Bundle bd = msg.getData();
            if (bd != null) {
                for (String key : bd.keySet()) {
                    // getString with a default turns a missing or null value into an empty string,
                    // which the next check skips.
                    String value = bd.getString(key, "");
                    if (!TextUtils.isEmpty(value)) {
                        extensions.add(key + "=" + value + "; path=/");
                    }
                }
            }
        }
    }

    /**
     * Wraps the JS bridge callback chosen for the current mode; because that choice depends on
     * mListener, the mode in force when setUpWebView runs is fixed into the bridge.
     */
    private BaseJsBridgeCallBack initCommonJsCallback() {
        return new JsBridgeCallBackImpl(getVrJsBridgeCallBack());
    }

    /**
     * Wires clients, settings, user agent and the JS bridge onto the current WebView. It must run
     * after init and again after each rebuild, and setActionListener must come first for the
     * multi-process branches to be chosen. Without a JS bridge callback no custom user agent is
     * set. The HybridBridgeLJ interface is still added, because initCommonJsCallback always
     * returns a new object.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setUpWebView() {
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.setWebViewClient(new VrWebViewClient(this) {
            //这是html源码已经被加载并且可以被展现之后触发的事件
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A failed load hides the WebView until the next onPageStarted makes it visible
                // again; the host hears the outcome through onPageFinished either way.
                if (!isSuccess()) {
                    mWebView.setVisibility(View.GONE);
                }
                if (mCallBack != null) {
                    mCallBack.onPageFinished(url, isSuccess());
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebView.setVisibility(View.VISIBLE);
                if (mCallBack != null) {
                    mCallBack.onPageStarted(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        mWebView.setWebChromeClient(initWebChromeClient());


        WebSettings ws = mWebView.getSettings();
        // JavaScript must stay enabled for page scripts to reach the HybridBridgeLJ interface.
        // File access, file-URL access and universal access from file URLs are all turned off.
        ws.setDomStorageEnabled(true);
        ws.setJavaScriptEnabled(true);

        ws.setAllowFileAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setSupportZoom(false);
        ws.setBuiltInZoomControls(false);
        // A wide viewport with overview mode lays the page out at its declared width and fits it
        // to the screen, and zoom is disabled.
        ws.setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLoadsImagesAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets https pages load some http subresources, and third-party
            // cookies are accepted for this WebView; both APIs exist only from Lollipop.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
        }

        // On API 11 to 16 the platform WebView registers these built-in script interfaces itself;
        // removing them keeps them out of reach of page scripts, and any failure is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable e) {
                VrLog.d(e, "setUpWebView ");
            }
        }

        // Remote debugging is enabled for every WebView in the process, and only in debug builds.
        if (VrBase.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // The user agent is the base UA plus supportCache, the VR tag, (memory,width*height) and
        // vrrtc-1, followed by multiprocess in multi-process mode. That string goes to the base
        // library before the reload suffix is added, so only VrBaseInProcess and the WebView see
        // reload_N; on the second rebuild, for example, the WebView's UA ends in reload_2.
        if (getVrJsBridgeCallBack() != null) {
            String ua = getVrJsBridgeCallBack().getUserAgent(ws) + VrView.SUPPORT_CACHE_EXTENSION + VR_TAG + getExtendDeviceInfor();
            ua += " vrrtc-1";
            if (VrBaseInProcess.isInit() && mListener != null) {
                ua += " multiprocess";
                mListener.action(MessageUtils.fillMsg(200018, ua));
            } else {
                VrBase.setCurrentUa(ua);
            }
            ua += " reload" + "_" + mReTryCount;
            VrBaseInProcess.setCurrentUa(ua);
            ws.setUserAgentString(ua);

            // Sensors are set up on the WebView only when a JS bridge callback exists.
            getVrJsBridgeCallBack().initSensors(mWebView);
        }
        // js bridge
        BaseJsBridgeCallBack jsBridgeCallBack = initCommonJsCallback();
        VrLog.d("jsbridge to add bridge");
        if (jsBridgeCallBack == null){
            return;
        }
        mHybridBridge = new HybridBridge(jsBridgeCallBack);
        // Registered under the name page scripts call; removeWebView removes the same name before
        // destroying the WebView.
        mWebView.addJavascriptInterface(mHybridBridge, "HybridBridgeLJ");
        VrLog.d("jsbridge add success %s", mHybridBridge);
    }

    /**
     * Formats device info for the user agent as (totalMemory,width*height), for example
     * (3891,1080*2340); the units are whatever MemoryUtils and Tools return. getActivity may pass
     * null here when the inner context is not an Activity.
     */
    private String getExtendDeviceInfor() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("(")
                .append(MemoryUtils.getSystemTotalMemorySize(getActivity()))
                .append(",")
                .append(Tools.screenWidth(getActivity()))
                .append("*")
                .append(Tools.screenHeight(getActivity()))
                .append(")");
        return buffer.toString();
    }

    /**
     * 刷新cookie
     */
    public void syncCookie(String urlIn) {
        // Writes login and device cookies for the top-level domain of urlIn before a page loads.
        // It does nothing unless the WebView is attached to a window and static data is available.
        // If no domain can be derived, the list is built but nothing is written. Cookies go to the
        // domain with a leading dot, so an extracted example.com is written as .example.com and
        // also covers its subdomains.
        if (mWebView == null) {
            return;
        }
        if (!mWebView.isAttachedToWindow()) {
            return;
        }
        // Created here because the pre-Lollipop branch at the end calls
        // CookieSyncManager.getInstance().sync(), which needs an existing instance.
        CookieSyncManager.createInstance(getInnerContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        ArrayList<String> extensions = new ArrayList<>();
        StaticDataHelper.StaticData staticData = getStaticData();
        if (staticData == null) {
            return;
        }
        extensions.add("cydetec_token=" + staticData.getAccessToken() + PATH_SETTING);
        if (staticData.getDeviceInfo() != null) {
            extensions.add("cydetec_ssid=" + staticData.getDeviceInfo().ssid + PATH_SETTING);
            extensions.add("cydetec_udid=" + staticData.getDeviceInfo().udid + PATH_SETTING);
            extensions.add("cydetec_uuid=" + staticData.getDeviceInfo().uuid + PATH_SETTING);
        }
        // Static data goes in as URL-encoded JSON, so separators inside the JSON cannot split the
        // cookie value.
        extensions.add("staticData=" + getStaticDataCookie(new Gson().toJson(staticData)) + PATH_SETTING);
        addExtensions(extensions);
        String top = UrlUtil.parseTLDomain(urlIn);
        if (TextUtils.isEmpty(top)) {
            return;
        }
        String host = ".".concat(top);
        if (extensions.size() > 0) {
            for (String cookie : extensions) {
                cookieManager.setCookie(host, cookie);
            }
        }
        // The extra cookie string from the in-process JS bridge is set last on the same dotted
        // domain; VrBase is used here even in multi-process mode.
        final VrJsBridgeCallBack jsBridgeCallBack = VrBase.getVrJsBridgeCallBack();
        if (jsBridgeCallBack != null && jsBridgeCallBack.getCookie() != null) {
            cookieManager.setCookie(host, jsBridgeCallBack.getCookie());
        }
        VrLog.d("cookie set for %s", host);
        // Persists the cookies so the WebView's next request sees them; flush needs Lollipop, and
        // earlier devices use the sync manager instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * URL-encodes the JSON as UTF-8, so {"a":1} becomes %7B%22a%22%3A1%7D, then appends the path
     * suffix; an empty input yields an empty string.
     */
    private String getStaticDataCookie(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            str = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str + PATH_SETTING;
    }

    /**
     * Picks the multi-process bridge callback when VrBaseInProcess is initialised and a listener
     * is set, and the in-process one otherwise. The same test drives getStaticData,
     * hasUaPrefixSelf and scheme below, as well as the many message branches in this class.
     */
    private VrJsBridgeCallBack getVrJsBridgeCallBack() {
        return VrBaseInProcess.isInit() && mListener != null ? VrBaseInProcess.getVrJsBridgeCallBack() : VrBase.getVrJsBridgeCallBack();
    }

    private StaticDataHelper.StaticData getStaticData() {
        return VrBaseInProcess.isInit() && mListener != null ? VrBaseInProcess.getStaticData() : VrBase.getStaticData();
    }

    /**
     * Tells whether uri carries the current mode's user-agent prefix; actionWithUrl and
     * callAndBackInNative accept such URIs alongside their fixed scheme prefixes.
     */
    private boolean hasUaPrefixSelf(Uri uri) {
        return VrBaseInProcess.isInit() && mListener != null ? VrBaseInProcess.hasUaPrefix(uri) : VrBase.hasUaPrefix(uri);
    }

    private String scheme() {
        return VrBaseInProcess.isInit() && mListener != null ? VrBaseInProcess.scheme() : VrBase.scheme();
    }

    /**
     * Receives calls from HybridBridge and turns them into native actions. It holds the bridge
     * callback picked when setUpWebView ran, and reads the enclosing view's fields at call time.
     */
    class JsBridgeCallBackImpl implements UsedJsBridgeCallBack {
        private VrJsBridgeCallBack mVrJsBridgeCallBack;

        private JsBridgeCallBackImpl(VrJsBridgeCallBack vrJsBridgeCallBack) {
            mVrJsBridgeCallBack = vrJsBridgeCallBack;
        }

        @Override
        public void callAndBackInNative(final String url, final String functionName) {
            // Dispatches a bridge call that expects a script callback named functionName. It first
            // reports the call for tracking and to mCallBack. Then, for a recognised scheme, it
            // tries handlers in a fixed order: the vrExplain host goes to advanced explain, any
            // host to simple explain, vrIM to the IM bridge, common to the common bridge and
            // anything left to the native bridge. In-process, a missing bridge lets the call fall
            // through, so a vrIM URL with no simple explain bridge but an IM bridge set reaches
            // the IM bridge.
            VrLog.d("callAndBackInNative actionUrl = %s functionName = %s callback = %s", url, functionName, mCallBack);
            Uri uri = Uri.parse(url);
            if (mWebView != null) {
                // The tracking report is skipped when the WebView is gone, but mCallBack is still
                // told below.
                if (VrBaseInProcess.isInit() && mListener != null) {
                    Message message = MessageUtils.fillMsg(200003);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", uri.getPath());
                    bundle.putString("errmsg", "");
                    bundle.putString("url", url);
                    bundle.putString("getUrl", mWebView.getUrl());
                    message.setData(bundle);
                    mListener.actionWithCallBack(message, null);
                } else {
                    VrBase.getInfoListener().onActionUrl(uri.getPath(), "", url, mWebView.getUrl());
                }
            }
            if (mCallBack != null) {
                mCallBack.onCallAndBack(uri, functionName);
            }
            // URIs with an unrecognised scheme stop after the two notifications above.
            if ((uri.getScheme().startsWith("cydetec")) ||
                    hasUaPrefixSelf(uri)) {

                if (TextUtils.equals("vrExplain", uri.getHost())) {
                    if (VrBaseInProcess.isInit() && mListener != null) {
                        Message msg = MessageUtils.fillMsg(200005, url);
                        Bundle bd = msg.getData();
                        bd.putString("callback", functionName);
                        bd.putString("url", mWebView.getUrl());
                        msg.setData(bd);
                        mListener.actionWithCallBack(msg, mOnHandlerActionListenerCallBack);
                        return;
                    } else {
                        if (VrBase.getVrAdvancedExplainBridgeCallback() != null) {
                            VrBase.getVrAdvancedExplainBridgeCallback().doRtcActionUrl(getActivity(), mWebView, url, functionName, VrView.this);
                            return;
                        }
                    }
                }

                // The simple explain handler sees every recognised URI and may consume it; in
                // multi-process mode the Boolean in the listener's reply decides, and a false
                // reply continues to the host checks below.
                if (VrBaseInProcess.isInit() && mListener != null) {
                    Message msg = MessageUtils.fillMsg(200028, url);
                    Bundle bd = msg.getData();
                    bd.putString("callback", functionName);
                    bd.putString("url", mWebView.getUrl());
                    msg.setData(bd);
                    if (MessageUtils.getMsgValBoolean(mListener.actionWithCallBack(msg, mOnHandlerActionListenerCallBack))) {
                        return;
                    }
                } else {
                    if (VrBase.getVrSimpleExplainBridgeCallback() != null &&
                            VrBase.getVrSimpleExplainBridgeCallback().doRtcActionUrl(getActivity(), mWebView, url, functionName, VrView.this)) {
                        return;
                    }
                }

                if (TextUtils.equals("vrIM", uri.getHost())) {
                    if (VrBaseInProcess.isInit() && mListener != null) {
                        Message msg = MessageUtils.fillMsg(200008, url);
                        Bundle bd = msg.getData();
                        bd.putString("callback", functionName);
                        bd.putString("url", mWebView.getUrl());
                        msg.setData(bd);
                        mListener.actionWithCallBack(msg, mOnHandlerActionListenerCallBack);
                        return;
                    } else {
                        if (VrBase.getVrIMBridgeCallback() != null) {
                            VrBase.getVrIMBridgeCallback().doRtcActionUrl(getActivity(), mWebView, url, functionName, VrView.this);
                            return;
                        }
                    }
                }
                if (TextUtils.equals("common", uri.getHost())) {
                    if (VrBaseInProcess.isInit() && mListener != null) {
                        Message msg = MessageUtils.fillMsg(200029, url);
                        Bundle bd = msg.getData();
                        bd.putString("callback", functionName);
                        bd.putString("url", mWebView.getUrl());
                        msg.setData(bd);
                        mListener.actionWithCallBack(msg, mOnHandlerActionListenerCallBack);
                        return;
                    } else {
                        if (VrBase.getVrCommonWithCallback() != null) {
                            VrBase.getVrCommonWithCallback().doRtcActionUrl(getActivity(), mWebView, url, functionName, VrView.this);
                            return;
                        }
                    }
                }
                // Fallback for every host not handled above; in multi-process mode every remaining
                // URI is sent and consumed here.
                if (VrBaseInProcess.isInit() && mListener != null) {
                    Message msg = MessageUtils.fillMsg(200030, url);
                    Bundle bd = msg.getData();
                    bd.putString("callback", functionName);
                    bd.putString("url", mWebView.getUrl());
                    msg.setData(bd);
                    mListener.actionWithCallBack(msg, mOnHandlerActionListenerCallBack);
                    return;
                } else {
                    if (VrBase.getVrNativeBridgeCallback() != null) {
                        VrBase.getVrNativeBridgeCallback().doRtcActionUrl(getActivity(), mWebView, url, functionName, VrView.this);
                        return;
                    }
                }
            }
        }

        @Override
        public void actionWithUrlInNative(String url) {
            // Fire-and-forget calls from the page share the view's actionWithUrl path, including
            // its recording and local handling.
            VrView.this.actionWithUrl(url);
        }

        @Override
        public void actionShareInNative(BaseShareEntity baseShareEntity) {
            // Shares through the held bridge callback, using the inner context or the Activity
            // when that is null. An entity without SMS text gets one built by
            // VRWebViewShareListener with the current mode's scheme. An entity that already has
            // SMS text is instead given this view before sharing. A null entity shares nothing.
            Context innerContext = getInnerContext();
            if (innerContext == null) {
                innerContext = getActivity();
            }
            if (innerContext != null) {
                if (baseShareEntity != null && TextUtils.isEmpty(baseShareEntity.getSmsContent())) {
                    String smsContent = new VRWebViewShareListener(getActivity()).getSmsShareContent(baseShareEntity, scheme());
                    baseShareEntity.setSmsContent(smsContent);
                    mVrJsBridgeCallBack.doShare(innerContext, baseShareEntity);
                } else {
                    if (baseShareEntity != null) {
                        baseShareEntity.setView(VrView.this);
                        mVrJsBridgeCallBack.doShare(innerContext, baseShareEntity);
                    }
                }
            }
        }

        @Override
        public void closeWebInNative(String url) {
            // Records the close, tells the listener in multi-process mode, then leaves through
            // finishActivity so the router gets the first chance to handle it.
            KeepAliveService.getInstance().recordAction(2, "chaclose");
            if (VrBaseInProcess.isInit() && mListener != null) {
                mListener.action(MessageUtils.fillMsg(200036));
            }
            finishActivity();
        }

        @Override
        public void setShareConfigInNative(String configJson) {

        }

        @Override
        public String getStaticData() {
            // Builds the data from the held bridge callback and sets the current network state on
            // every call, so the page gets a fresh value, then serialises it with a default Gson.
            StaticDataHelper.StaticData staticData = StaticDataHelper.getStaticData(mVrJsBridgeCallBack.getStaticData());
            staticData.setNetwork(IntenetUtil.getNetworkState(getContext()));
            String ret = new GsonBuilder()
                    .create()
                    .toJson(staticData);
            VrLog.d("vrview getStaticData");
            return ret;
        }

        @Override
        public BaseRightButtonBean createRightButtonBean(String rightButtonUrl) {
            return null;
        }
    }

    /**
     * 上层跳转至VRView，需要关闭当前界面，并跳转至另外一个VRView
     */
    public void closeAndRestart(String currentUrl, Uri uri) {
        // Closes this VR page and opens another, keeping a back stack in VrBase's history array.
        // With forClose=1 the newest entry is popped, which is how onKeyDown walks back; any other
        // value pushes this view's loaded URL, and an empty history is left alone. A new view
        // opens only when the url parameter is non-empty: through a local broadcast to
        // WebViewInProcessService once VrBaseInProcess is initialised, otherwise via the info
        // listener with currentUrl. The activity is always force-finished, skipping the router
        // step in finishActivity.
        String url = uri.getQueryParameter("url");
        String forclose = uri.getQueryParameter("forClose");

        //forClose为1时移除history中最后一条，否则记录当前url
        if ("1".equals(forclose)) {
            if (VrBase.getVrHistory().length() > 0) {
                VrBase.getVrHistory().remove(VrBase.getVrHistory().length() - 1);
            }
        } else {
            VrBase.getVrHistory().put(getUrl());
        }
        if (!TextUtils.isEmpty(url)) {
            if (VrBaseInProcess.isInit()) {
                Intent intent = new Intent(WebViewInProcessService.ACTION);
                intent.putExtra("value", VrBase.urlToRouter(url));
                intent.putExtra("forceClose", false);
                intent.putExtra("key", 200013);
                if (VrBase.getApplicationContext() != null) {
                    LocalBroadcastManager.getInstance(VrBase.getApplicationContext()).sendBroadcast(intent);
                }
            } else {
                VrBase.getInfoListener().triggerToOpenVrView(getActivity(), currentUrl);
            }
        }
        forceFinish();
    }

    /**
     * Clears small mode first, because each lifecycle method below returns at once in small mode,
     * then runs teardown in the usual order: pause, stop, view destroy, destroy.
     */
    public void logout() {
        setInSmallMode(false);
        onPause();
        onStop();
        onDestroyView();
        onDestroy();
    }

    /**
     * Runs page-registered close commands through actionWithUrl, so they reach the host callback.
     * If none were registered and a room was entered, it sends the fixed quit-room URL instead.
     * Errors there are swallowed so teardown continues. Without an Activity the method stops
     * before notifying the base library and before destroy, leaving the WebView in place;
     * otherwise both happen.
     */
    public void onDestroy() {
        if (isInSmallMode()) {
            return;
        }
        try {
            if (mCloseCommands != null && mCloseCommands.size() > 0) {
                for (String command : mCloseCommands) {
                    actionWithUrl(command);
                }
                // Clearing after the run stops a second onDestroy from repeating the commands.
                mCloseCommands.clear();
            } else {
                if (!TextUtils.isEmpty(mCreateOrJoinRoomUrl)) {
                    actionWithUrl("lianjiabeike://LJIMQuitRoom");
                }
            }
        } catch (Exception e) {
            // 容错处理，不影响退出流程
            e.printStackTrace();
        }

        if (getActivity() == null) {
            // 为了容错处理，不影响退出流程
            return;
        }

        if (VrBaseInProcess.isInit() && mListener != null) {
            mListener.action(MessageUtils.fillMsg(200025));
        } else {
            VrBase.onDestroy(getActivity());
        }

        destroy();
    }

    /**
     * Follows the same pattern as the other lifecycle forwards: skipped in small mode, then sent
     * as a listener message in multi-process mode or to VrBase directly.
     */
    public void onDestroyView() {
        if (isInSmallMode()) {
            return;
        }
        if (VrBaseInProcess.isInit() && mListener != null) {
            mListener.action(MessageUtils.fillMsg(200020));
        } else {
            VrBase.onDestroyView();
        }
    }

    /**
     * {@link VrBase#onPause()}
     */
    public void onPause() {
        //如果小窗模式下禁止执行
        if (isInSmallMode()) {
            return;
        }
        if (VrBaseInProcess.isInit() && mListener != null) {
            mListener.action(MessageUtils.fillMsg(200023));
        } else {
            VrBase.onPause();
        }

    }

    public void onResume() {
        //如果小窗模式下禁止执行
        if (isInSmallMode()) {
            return;
        }
        if (VrBaseInProcess.isInit() && mListener != null) {
            mListener.action(MessageUtils.fillMsg(200024));
        } else {
            VrBase.onResume();
        }

    }

    public void onStart() {
        if (isInSmallMode()) {
            return;
        }
        if (VrBaseInProcess.isInit() && mListener != null) {
            mListener.action(MessageUtils.fillMsg(200021));
        } else {
            VrBase.onStart();
        }
    }

    public void onStop() {
        if (isInSmallMode()) {
            return;
        }
        if (VrBaseInProcess.isInit() && mListener != null) {
            mListener.action(MessageUtils.fillMsg(200022));
        } else {
            VrBase.onStop();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // In multi-process mode the result is flattened into one Bundle: the Intent's extras, or a
        // new Bundle when there are none, plus requestCode, resultCode and the Intent itself under
        // data. A null Intent sends only the two codes.
        if (VrBaseInProcess.isInit() && mListener != null) {
            Message msg = MessageUtils.fillMsg(200026);
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putInt("requestCode", requestCode);
                bundle.putInt("resultCode", resultCode);
                bundle.putParcelable("data", data);
                msg.setData(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("requestCode", requestCode);
                bundle.putInt("resultCode", resultCode);
                msg.setData(bundle);
            }
            mListener.action(msg);
        } else {
            VrBase.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns a list of granted names into the int array Android uses for permission results, in the
     * order of permissions. Requested [CAMERA, RECORD_AUDIO] with granted [CAMERA] yields
     * [PERMISSION_GRANTED, PERMISSION_DENIED], and granted names that were not requested are
     * ignored. The array, request code and always-denied flag then go to the listener in
     * multi-process mode or to the base library.
     */
    private void doTrueProcess(int requestCode, String[] permissions, List<String> grantedPermissions, boolean isAlwaysDenied) {
        int[] grantedState = new int[permissions.length];
        for (int i = 0; i < grantedState.length; i++) {
            String p = permissions[i];
            grantedState[i] = PackageManager.PERMISSION_DENIED;
            for (String permission : grantedPermissions) {
                if (TextUtils.equals(p, permission)) {
                    grantedState[i] = PackageManager.PERMISSION_GRANTED;
                    break;
                }
            }
        }
        if (VrBaseInProcess.isInit() && mListener != null) {
            Message msg = MessageUtils.fillMsg(200019);
            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", requestCode);
            bundle.putStringArray("permissions", permissions);
            bundle.putIntArray("grantResults", grantedState);
            bundle.putBoolean("isAlwaysDeny", isAlwaysDenied);
            msg.setData(bundle);
            mListener.action(msg);
        } else {
            VrBase.onRequestPermissionsResult(requestCode, permissions, grantedState, isAlwaysDenied);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Decides what a key press does, in priority order: VR history first, then the bridge
        // layer, then for the back key a configured confirm dialog and the WebView history, and
        // finally default handling. The history step runs for any key code.
        String lastHistoryUrl;

        //有vr历史时，关闭当前页并重新打开上一个
        if (VrBase.getVrHistory() != null && VrBase.getVrHistory().length() > 0) {
            // The newest history entry is reopened through closeAndRestart with the URL VrBase
            // builds from it and the flag "1"; an empty entry skips this step.
            lastHistoryUrl = VrBase.getVrHistory().optString(VrBase.getVrHistory().length() - 1);
            if (!TextUtils.isEmpty(lastHistoryUrl)) {
                String closeUrl = VrBase.convert2CloseRestartUrl(lastHistoryUrl, "1");
                closeAndRestart(closeUrl, Uri.parse(closeUrl));
                return true;
            }
        }
        if (VrBaseInProcess.isInit() && mListener != null) {
            Message msg = MessageUtils.fillMsg(200027);
            Bundle bundle = new Bundle();
            bundle.putInt("keyCode", keyCode);
            bundle.putParcelable("event", event);
            msg.setData(bundle);
            // In multi-process mode the WebView goes back only when the listener's reply is true;
            // a false reply leaves the key unconsumed here, and the checks below still run.
            if (MessageUtils.getMsgValBoolean(mListener.action(msg))) {
                //优先交给H5
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
            }
        } else {
            // In-process, the advanced explain bridge may consume any key before the back handling
            // below.
            if (VrBase.getVrAdvancedExplainBridgeCallback() != null && VrBase.getVrAdvancedExplainBridgeCallback().onKeyDown(mWebView, keyCode, event)) {
                return true;
            }
        }

        // Without an Activity neither the dialog nor WebView back navigation is attempted.
        if (getActivity() == null) {
            return super.onKeyDown(keyCode, event);
        }


        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The dialog appears on every back press while a full config is stored. The positive
            // button fires its dig event and exits through finishActivity. The negative button and
            // the dialog's own back key only fire the negative dig event and keep the page.
            if (mClosePageConfigBean != null && !TextUtils.isEmpty(mClosePageConfigBean.negativeBtnText) && !TextUtils.isEmpty(mClosePageConfigBean.positiveBtnText)
                    && !TextUtils.isEmpty(mClosePageConfigBean.text)) {
                ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity())
                        .setMessage(mClosePageConfigBean.text)
                        .setNegativeButton(mClosePageConfigBean.negativeBtnText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doNegativeDigEvent();
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(mClosePageConfigBean.positiveBtnText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mVrBackButtonClickDiglogDigEventBean != null && mVrBackButtonClickDiglogDigEventBean.positive != null && getVrJsBridgeCallBack() != null) {
                                    getVrJsBridgeCallBack().onDigEvent(mVrBackButtonClickDiglogDigEventBean.positive);
                                }
                                dialog.dismiss();
                                finishActivity();
                            }
                        }).setOnBackKeyPressedListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                doNegativeDigEvent();
                            }
                        });
                builder.create().show();
                return true;
            }
        }


        // Reached when no dialog is configured: back walks the WebView's own history before
        // falling to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void doReqPermissions(String[] permissions, int requestCode) {
        // Called by RTC bridges to obtain permissions. In small mode nothing is asked and every
        // requested permission is reported granted. Otherwise the request needs an Activity inner
        // context that is not finishing and a non-empty array; if either is missing, no result is
        // ever reported.
        Context context = getInnerContext();
        final Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        if (isInSmallMode()) {
            List<String> permissionList = Arrays.asList(permissions);
            doTrueProcess(requestCode, permissions, permissionList, false);
        } else {
            if (activity != null && !activity.isFinishing()) {
                if (permissions != null && permissions.length != 0) {
                    PermissionRequester.with(activity).permissions(permissions).callback(
                            new PermissionRequester.PermissionListener() {
                                @Override
                                public void onPermissionResult(
                                        List<String> grantedPermissions, List<String> deniedPermissions) {
                                    boolean alwaysDenied = false;
                                    // 只检测第一个被禁止的权限
                                    if (deniedPermissions != null && deniedPermissions.size() > 0) {
                                        // With denied [CAMERA, RECORD_AUDIO], only CAMERA decides
                                        // the flag, whatever the state of RECORD_AUDIO.
                                        alwaysDenied = PermissionRequester.isAlwaysDenied(getActivity(), deniedPermissions.get(0));
                                    }
                                    doTrueProcess(requestCode, permissions, grantedPermissions, alwaysDenied);
                                }
                            })
                            .begin();
                }
            }
        }
    }

    /**
     * Fires the negative dig event when one was configured and a bridge callback exists; used by
     * the dialog's negative button and by its back key.
     */
    private void doNegativeDigEvent() {
        if (mVrBackButtonClickDiglogDigEventBean != null && mVrBackButtonClickDiglogDigEventBean.negative != null) {
            if (getVrJsBridgeCallBack() != null) {
                getVrJsBridgeCallBack().onDigEvent(mVrBackButtonClickDiglogDigEventBean.negative);
            }
        }
    }

    /**
     * Releases the WebView, drops the listener so later mode checks take the in-process route, and
     * resets the retry counter so isReloadMax starts over.
     */
    public void destroy() {
        removeWebView();
        mListener = null;
        mReTryCount = 0;
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    /**
     * Reloads by loading the WebView's current URL again, not through WebView.reload.
     */
    public void reload() {
        mWebView.loadUrl(mWebView.getUrl());
    }

    /**
     * True once mReTryCount reaches 3, that is after the third reInitWebView since the last
     * destroy.
     */
    public boolean isReloadMax() {
        return mReTryCount >= MAX_RELOAD_COUNT;
    }

    /**
     * Rebuilds the WebView for a retry. It counts the attempt, creates and attaches a new WebView,
     * and sets it up again, which embeds the new count in the user agent. It then loads url
     * directly, without dealWith or cookie sync.
     */
    public void reInitWebView(String url) {
        mReTryCount++;
        init(false);
        setUpWebView();
        load(url);
    }

    /**
     * Loads url as is, without touching mUrl and without dealWith or cookie sync.
     */
    public void load(String url) {
        this.mWebView.loadUrl(url);
    }

    /**
     * Rewrites the URL with dealWith, remembers it in mUrl, syncs cookies for its domain and then
     * loads it. Cookie errors are only printed, and the load still happens in the finally block.
     */
    public void load(final String url, String currentUrl) {
        final String detailUrl = dealWith(url, currentUrl);
        this.mUrl = detailUrl;
        VrLog.d("load url = %s htmlString = %s", url, currentUrl);
        try {
            syncCookie(mUrl);
        } catch (Throwable exception) {
            exception.printStackTrace();
        } finally {
            this.mWebView.loadUrl(mUrl);
        }

    }

    public String dealWith(String url, String currentUrl) {
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(currentUrl)) {
                return null;
            }
            if (currentUrl.startsWith("http")) {
                return precessUrl(currentUrl);
            } else {
                Uri vrUri = Uri.parse(currentUrl);
                String s = vrUri.getQueryParameter("htmlurlstring");
                if (!TextUtils.isEmpty(s)) {
                    if (s.startsWith("http")) {
                        return precessUrl(s);
                    } else {
                        return s;
                    }
                } else {
                    return null;
                }
            }
        } else {
            if (url.startsWith("http")) {
                url = precessUrl(url);
            } else {
                Uri vrUri = Uri.parse(url);
                String s = vrUri.getQueryParameter("htmlurlstring");
                if (!TextUtils.isEmpty(s)) {
                    if (s.startsWith("http")) {
                        url = precessUrl(s);
                    } else {
                        url = s;
                    }
                } else {
                    return null;
                }
            }
        }
        return url;
    }

    // 添加im版本号参数到url
    private String precessUrl(String url) {
        // Appends isnewimsdk with getImVersion's value and keeps the existing parameters, so ?a=1
        // becomes ?a=1&isnewimsdk=2; the parameter is appended even if one is already present.
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("isnewimsdk", getImVersion());
        return builder.build().toString();
    }

    /**
     * Fixed value sent as isnewimsdk; precessUrl is its only caller.
     */
    private String getImVersion() {
        return "2";
    }

    public WebView getWebView() {
        return this.mWebView;
    }

    @Override
    public void showPermissionsDialog(String title, String message, final VrRtcBridgeCallBack.PermissionDialogCallBack callBack) {
        // Shows a non-cancelable dialog about a denied permission, only while the view has an
        // Activity and is attached to a window; otherwise callBack is never called. The positive
        // button, labelled with the cancel string, reports 1. The negative button, labelled with
        // the settings string, opens the app settings with request code 100 and reports 0. An
        // empty title or message hides that part.
        if (getActivity() == null) {
            return;
        }
        if (!isAttachedToWindow()) {
            return;
        }
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(getActivity());
        boolean hasTitle = !TextUtils.isEmpty(title);
        boolean hasMessage = !TextUtils.isEmpty(message);
        builder.setTitle(title)
                .setTitleVisibility(hasTitle)
                .setMessage(message)
                .setMessageVisibility(hasMessage)
                .setPositiveButton(getContext().getString(com.cydetec.common.vr.base.R.string.cl_permission_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callBack != null) {
                            callBack.call(1);
                        }
                    }
                })
                .setNegativeButton(getContext().getString(com.cydetec.common.vr.base.R.string.cl_permission_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionRequester.openAppSetting(getActivity(), 100);
                        dialog.dismiss();
                        if (callBack != null) {
                            callBack.call(0);
                        }
                    }
                });
        builder.setCancelable(false)
                .create()
                .show();
    }

    /**
     * 用于退出VR界面
     */
    public void finishActivity() {
        // Cancels the pending close runnable, then lets the router route for leaving VR try first.
        // The Activity is finished here only when that call does not return Boolean true,
        // including when it throws.
        removeCallbacks(mCloseRunnable);


        Object result = null;
        try {
            result = Router
                    .create("lianjialive://guideroom/quit_vr")
                    .call();
        } catch (Exception e) {
            e.printStackTrace();
        }
        VrLog.d("finishActivity call %s", result);
        if (result instanceof Boolean && (Boolean) result) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Finishes the Activity directly without the router step; with no Activity it only cancels the
     * pending runnable.
     */
    public void forceFinish() {
        removeCallbacks(mCloseRunnable);
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Returns null when the inner context is not itself an Activity, for example an application
     * context or a wrapper around one; callers treat null as a reason to skip UI work.
     */
    private Activity getActivity() {
        Context context = getInnerContext();
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Detaches and tears down the WebView in order: stop loading, disable scripts, clear history
     * and content, remove the bridge name, then destroy. Failures of the last two steps are only
     * logged. mWebView keeps pointing at the destroyed instance, so canGoBack, goBack, reload and
     * load need a reInitWebView first.
     */
    public void removeWebView() {
        if (mWebView != null) {
            ViewParent viewParent = mWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.clearView();
            mWebView.removeAllViews();
            try {
                mWebView.removeJavascriptInterface("HybridBridgeLJ");
                mWebView.destroy();
            } catch (Throwable e) {
                VrLog.d(e, "destroy ");
            }
        }
    }

    /**
     * A non-null listener, together with an initialised VrBaseInProcess, switches every mode check
     * in this class to the message route; destroy sets it back to null.
     */
    public void setActionListener(OnHandlerActionListener listener) {
        this.mListener = listener;
    }

    public OnHandlerActionListener getListener() {
        return mListener;
    }

    /**
     * Same value as getUrl: the dealWith-rewritten URL from load(url, currentUrl), not the
     * WebView's live URL.
     */
    public String getCurrentUrl() {
        return mUrl;
    }

    /**
     * Invokes a page function with one string argument by loading a javascript: URL on the
     * WebView's thread. data is JSON-quoted, so call("onDone", "ok") runs onDone("ok"), and null
     * data arrives as the string "null". An empty callbackName does nothing, and callbackName
     * itself is inserted verbatim.
     */
    public void call(final String callbackName, final String data) {
        if (!TextUtils.isEmpty(callbackName)) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(
                            "javascript:"
                                    + callbackName
                                    + "("
                                    + JSONObject.quote(String.valueOf(data))
                                    + ")");
                }
            });
        }
    }

    /**
     * Affects only later uses; the WebView made by the constructor was already created with the
     * view's own context.
     */
    public void setContext(Context context) {
        this.mInnerContext = context;
    }

    Context getInnerContext() {
        return this.mInnerContext == null ? getContext() : this.mInnerContext;
    }

    public boolean isInSmallMode() {
        return this.mIsInSmallMode;
    }

    /**
     * Stores the mode and, in multi-process mode, forwards it to the listener. In debug builds,
     * entering small mode also replaces the calling thread's uncaught exception handler: it shows
     * the stack trace as a long toast from a new thread, then kills the process after 4000 ms. The
     * handler stays installed when small mode ends.
     */
    public void setInSmallMode(boolean mIsInSmallMode) {
        this.mIsInSmallMode = mIsInSmallMode;
        if (VrBaseInProcess.isInit() && mListener != null) {
            mListener.action(MessageUtils.fillMsg(200035, Boolean.valueOf(mIsInSmallMode)));
        }
        if (mIsInSmallMode && VrBase.isDebug()) {
            Thread.currentThread().setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, final Throwable e) {
                    new Thread() {
                        @Override
                        public void run() {
                            // Toast needs a Looper on the showing thread, so the new thread
                            // prepares one and loops until the process ends.
                            Looper.prepare();
                            Toast.makeText(getInnerContext(), Log.getStackTraceString(e), Toast.LENGTH_LONG).show();
                            Looper.loop();
                        }
                    }.start();

                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e1) {
                        Log.e("info", "Error : ", e1);
                    } finally {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(10);
                    }
                }
            });
        }
    }

    /**
     * Replays the last create or join room URL through actionWithUrl so the room is entered again
     * in the small window; nothing happens if no room URL was seen.
     */
    public void onShowInSmallWindow() {
        //小窗显示时重新执行进房间的action
        if (!TextUtils.isEmpty(mCreateOrJoinRoomUrl)) {
            actionWithUrl(mCreateOrJoinRoomUrl);
        }
    }

    public void setOnHandlerActionListenerCallBack(OnHandlerActionListener.CallBack onHandlerActionListenerCallBack) {
        this.mOnHandlerActionListenerCallBack = onHandlerActionListenerCallBack;
    }

    /**
     * Pushes page identifiers to the host app in two independent parts. A scene id is read by a
     * script call and delivered later on its callback, while a digData cookie is read
     * synchronously now. Both go through the listener in multi-process mode or through VrBase's
     * app bridge, and each is skipped when empty.
     */
    public void setBaseCookie() {
        mWebView.evaluateJavascript("javascript:window.H5SceneSDK && window.H5SceneSDK.getSceneAndParentScene('scene')", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                try {
                    //JS方法返回值
                    if (!TextUtils.isEmpty(value)) {
                        // evaluateJavascript returns a JSON value, so a string comes back quoted:
                        // "12345" with its quotes stripped passes the digits test, while a null or
                        // non-numeric result is dropped.
                        value = value.replace("\"","");
                        //判断返回值是否是整数sceneId
                        if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                            if (VrBaseInProcess.isInit() && mListener != null) {
                                Message message = MessageUtils.fillMsg(200037, "App://cookie/push_extend_cookie_scene_id");
                                Bundle bundle = message.getData();
                                if (bundle != null) {
                                    bundle.putString("url", mUrl);
                                    bundle.putString("sceneId", value);
                                }
                                mListener.action(message);
                            } else {
                                if (VrBase.getVrAppBridgeCallback() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", mUrl);
                                    bundle.putString("sceneId", value);
                                    VrBase.getVrAppBridgeCallback().doAction("App://cookie/push_extend_cookie_scene_id", bundle);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("js callback info", "Error : ", e);
                }
            }
        });
        // Cookies are read for the top-level domain of mUrl, or for mUrl itself when no domain can
        // be derived.
        String host = UrlUtil.parseTLDomain(mUrl);
        if (TextUtils.isEmpty(host)) {
            host = mUrl;
        }
        android.webkit.CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null) return;

        String cookieStr = cookieManager.getCookie(host);
        //读取digData cookie，进行上报
        String digData = new String();
        if (!TextUtils.isEmpty(cookieStr)) {
            // For a cookie string such as a=1; digData=%7B%7D, each part is trimmed, and the value
            // after digData= is URL-decoded to {}; if several digData parts exist, the last one
            // wins.
            String[] cStr = cookieStr.split(";");


            for (String c : cStr) {
                if (!TextUtils.isEmpty(c) && c.trim().startsWith("digData=")) {
                    digData = c.trim().substring("digData=".length());
                    if (!TextUtils.isEmpty(digData)) {
                        digData = URLDecoder.decode(digData);
                    }


                }
            }
        }

        if (!TextUtils.isEmpty(digData)) {
            // The decoded value is parsed as a JSON object into a HashMap and sent along with this
            // view's hashCode.
            HashMap<String, Object> ret = JsonUtil.objectFromJson(digData, HashMap.class);
            if (VrBaseInProcess.isInit() && mListener != null) {
                Message message = MessageUtils.fillMsg(200037, "App://cookie/push_extend_cookie_page_client");
                Bundle bundle = message.getData();
                if (bundle != null) {
                    bundle.putInt("hashCode", hashCode());
                    bundle.putSerializable("refMap", ret);
                }
                mListener.action(message);
            } else {
                if (VrBase.getVrAppBridgeCallback() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("hashCode", hashCode());
                    bundle.putSerializable("refMap", ret);
                    VrBase.getVrAppBridgeCallback().doAction("App://cookie/push_extend_cookie_page_client", bundle);
                }
            }
        }
    }
}
