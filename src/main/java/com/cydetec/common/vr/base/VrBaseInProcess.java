/*
 * Static state for the VR page's process and the bridge back to the app's process. init must run
 * first: it stores the application context, sets both debug flags and creates the DbUtils that
 * getDbUtils returns. The static data string, set later, is parsed again on every read, and the
 * scheme, the access token and the user id all come from it. Page requests from the JS bridge
 * become Messages with a MESSAGE_KEY_CALL_BACK_INFO_* code, sent through the registered
 * OnHandlerActionListener. The getters read their value out of the answer.
 */
package com.cydetec.common.vr.base;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydetec.common.vr.bean.VRDigEventBean;
import com.cydetec.common.vr.browser.BaseShareEntity;
import com.cydetec.common.vr.browser.util.DataParseUtil;
import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.api.response.SdkConfig;
import com.cydetec.common.vr.server.KeepAliveService;
import com.cydetec.common.vr.util.DbUtils;
import com.cydetec.common.vr.util.MessageUtils;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.cydetec.common.vr.webview.VrJsBridgeCallBack;

/**
 * The VR SDK's state in the VR page's own process (":vr"): the host's static data that
 * WebViewServer hands over (message 99999), and a VrJsBridgeCallBack that asks the app's process
 * through the front VR screen's OnHandlerActionListener (VrBase's MESSAGE_KEY_CALL_BACK_INFO_* codes).
 */
public final class VrBaseInProcess {
    private static Context sApplicationContext;
    private static boolean sInit;
    private static boolean sIsInProcess;
    private static String sStaticData;
    private static String sCurrentUa;
    private static String sToken;
    private static String sKeepServiceUserId;
    private static String sVrWebviewCache;
    private static DbUtils sDbUtils;
    /**
     * volatile so that a listener set on one thread is seen by bridge calls on another; while it
     * is null, every request is logged and dropped.
     */
    private static volatile OnHandlerActionListener sListener;
    /**
     * Created once and never replaced, so an instance taken from getInfoListener before
     * setInfoListener still forwards afterwards.
     */
    private static final InnerInfoListener sInfoListener = new InnerInfoListener();

    private static final VrJsBridgeCallBack sJsBridgeCallBack = new VrJsBridgeCallBack() {
        @Override
        public void doActionUrl(Context context, String url) {
            action(MessageUtils.fillMsg(VrBase.MESSAGE_KEY_CALL_BACK_INFO_DO_ACTION_URL, url));
        }

        @Override
        public void onDigEvent(VRDigEventBean digEventBean) {
            // Beans are turned into JSON text to fit into the Message; the receiving process must
            // parse them back.
            action(MessageUtils.fillMsg(VrBase.MESSAGE_KEY_CALL_BACK_INFO_DO_DIGEVENTBEAN,
                    DataParseUtil.toJson(digEventBean)));
        }

        @Override
        public void doShare(Context context, BaseShareEntity shareEntity) {
            action(MessageUtils.fillMsg(VrBase.MESSAGE_KEY_CALL_BACK_INFO_DO_SHARE, DataParseUtil.toJson(shareEntity)));
        }

        @Override
        public void startWebView(Context context, String url) {
            action(MessageUtils.fillMsg(VrBase.MESSAGE_KEY_CALL_BACK_INFO_START_WEB_VIEW, url));
        }

        @Override
        public void initSensors(WebView webView) {
            // the host's sensors belong to its own process
        }

        @Override
        public String getStaticData() {
            // Answered locally from the copy handed over earlier, with no round trip; null until
            // setStaticData runs.
            return sStaticData;
        }

        @Override
        public String getCookie() {
            return MessageUtils.getMsgVal(action(MessageUtils.fillMsg(VrBase.MESSAGE_KEY_CALL_BACK_INFO_GET_COOKIE)));
        }

        @Override
        public String getToken() {
            return MessageUtils.getMsgVal(action(MessageUtils.fillMsg(VrBase.MESSAGE_KEY_CALL_BACK_INFO_GET_TOKEN)));
        }

        @Override
        public String getUserAgent(WebSettings webSettings) {
            // The app's process is asked first. An empty answer falls back to the WebView's own
            // string, and with no WebSettings the empty answer is returned as it is.
            String ua = MessageUtils.getMsgVal(action(MessageUtils.fillMsg(VrBase.MESSAGE_KEY_CALL_BACK_INFO_GET_USER_AGENT)));
            if (TextUtils.isEmpty(ua) && webSettings != null) {
                ua = webSettings.getUserAgentString();
            }
            return ua;
        }
    };

    private VrBaseInProcess() {
    }

    private static Message action(Message msg) {
        // Read once, so a concurrent clear between the check and the call can't cause a
        // NullPointerException.
        OnHandlerActionListener listener = sListener;
        if (listener == null) {
            VrLog.log("no VR screen to send " + msg.what);
            return null;
        }
        return listener.action(msg);
    }

    public static void init(Context context, boolean isDebug) {
        // The application context is kept instead of the passed one whenever it exists, so this
        // static field doesn't hold a screen.
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        VrBase.setDebug(isDebug);
        VrLog.setIsDebug(isDebug);
        sDbUtils = new DbUtils(sApplicationContext);
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static boolean isInProcess() {
        return sIsInProcess;
    }

    public static void setIsInProcess(boolean isInProcess) {
        sIsInProcess = isInProcess;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setOnHandlerActionListener(OnHandlerActionListener listener) {
        sListener = listener;
    }

    public static void setStaticData(String staticData) {
        sStaticData = staticData;
    }

    public static StaticDataHelper.StaticData getStaticData() {
        // Parsed on every call, so a new setStaticData takes effect at once; callers check for
        // null because parsing may give none.
        return StaticDataHelper.getStaticData(sStaticData);
    }

    public static VrJsBridgeCallBack getVrJsBridgeCallBack() {
        return sJsBridgeCallBack;
    }

    public static String scheme() {
        StaticDataHelper.StaticData staticData = getStaticData();
        // An empty string rather than null when there is no static data, so callers can compare it
        // without a null check.
        return staticData == null ? "" : staticData.getScheme();
    }

    public static boolean hasUaPrefix(Uri url) {
        // Only checks that the Uri has a non-empty scheme; null or a Uri without a scheme gives
        // false.
        return url != null && !TextUtils.isEmpty(url.getScheme());
    }

    public static void setCurrentUa(String ua) {
        sCurrentUa = ua;
    }

    public static String geUserAgent() {
        return sCurrentUa;
    }

    /** Takes the access token of the current static data for the keep-alive connection. */
    public static void initToken() {
        StaticDataHelper.StaticData staticData = getStaticData();
        sToken = staticData == null ? null : staticData.getAccessToken();
    }

    public static String getAccessToken() {
        // The token is taken once and kept; after the static data changes, initToken must be
        // called again to pick up a new one.
        if (sToken == null) {
            initToken();
        }
        return sToken;
    }

    private static String currentUserId() {
        StaticDataHelper.StaticData staticData = getStaticData();
        return staticData == null || staticData.getUserInfo() == null ? null : staticData.getUserInfo().getUserId();
    }

    /** Whether the signed-in user differs from the one the keep-alive connection was opened for. */
    public static boolean userChanged() {
        // TextUtils.equals treats two nulls as equal, so with no user now and none at connection
        // time this is false.
        return !TextUtils.equals(sKeepServiceUserId, currentUserId());
    }

    /** Opens the keep-alive connection to the endpoint of the VR SDK configuration. */
    public static void initKeepService() {
        SdkConfig config = VrConfigManager.getInstance().getSdkConfig();
        // No configuration fetched yet, a failed answer or no websocket entry: nothing starts and
        // the user id isn't recorded.
        if (config == null || config.getData() == null || config.getData().getWebsocket() == null) {
            return;
        }
        // Recorded first, so userChanged compares against the user this connection is opened for.
        sKeepServiceUserId = currentUserId();
        KeepAliveService.getInstance().stop();
        KeepAliveService.getInstance().start(config.getData().getWebsocket().getEndpoint());
    }

    public static void initVrCache(Context context) {
        VrBase.initVrCache(context);
    }

    public static void setVrWebviewCache(String cache) {
        sVrWebviewCache = cache;
    }

    public static String getVrWebviewCache() {
        return sVrWebviewCache;
    }

    /** Gives the VR process's WebViews their own data folder (from API 28, before any WebView exists). */
    public static void setWebViewDataDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                WebView.setDataDirectorySuffix("vr");
            } catch (IllegalStateException e) {
                VrLog.d(e, "setWebViewDataDir");
            }
        }
    }

    public static DbUtils getDbUtils() {
        return sDbUtils;
    }

    public static InfoListener getInfoListener() {
        return sInfoListener;
    }

    public static void setInfoListener(InfoListener infoListener) {
        // Swaps only the delegate; the instance that getInfoListener returns stays the same.
        sInfoListener.set(infoListener);
    }
}
