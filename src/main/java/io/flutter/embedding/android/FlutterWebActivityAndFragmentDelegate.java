/*
 * Replaces the usual Flutter view with a WebView that loads a Flutter web build from a local
 * package directory, served under a fake https host through a WebViewAssetLoader. onAttach finds
 * or creates a FlutterWebEngine, registers it under the hash codes of the Dart executor and of its
 * binary messenger, and switches it into collecting incoming channel calls. onCreateView builds
 * the WebView, binds it to that engine, configures it, and waits for the first viewport metrics
 * before writing cookies and loading the page. When the page finishes loading, the collected calls
 * are replayed into the engine and collection stops. release clears the host and WebView fields,
 * so ensureAlive throws after it.
 */
package io.flutter.embedding.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewClientCompat;

import com.ke.flutterrunner.internal.FlutterRunner;
import com.ke.flutterrunner.web.FWebView;
import com.ke.flutterrunner.web.FlutterWebDigUtils;
import com.ke.flutterrunner.web.FlutterWebEngine;
import com.ke.flutterrunner.web.FlutterWebHookChannel;
import com.ke.flutterrunner.web.FlutterWebJsBridge;
import com.ke.flutterrunner.web.FlutterWebWhiteScreenMonitor;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.common.utils.system.keyboard.KeyboardVisibilityEvent;
import com.cydetec.common.utils.system.keyboard.KeyboardVisibilityEventListener;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Delegate that keeps the superclass lifecycle but builds a WebView in place of a Flutter view,
 * and routes back presses and channel traffic through the shared FlutterWebEngine.
 */
public class FlutterWebActivityAndFragmentDelegate extends FlutterActivityAndFragmentDelegate {
    private static final String TAG = "FlutterWebActivityAndFragmentDelegate";
    /**
     * Domain given to the asset loader; the page URL, the cookies and the favicon check are all
     * built on it.
     */
    private static final String FLUTTER_WEB_FAKE_HOST = "flutterweb.example";
    private static final String FLUTTER_WEB_FAKE_PATH = "index";
    private static final String FLUTTER_WEB_FAKE_HOST_WITH_PROTOCOL = "https://" + FLUTTER_WEB_FAKE_HOST;

    /**
     * Created in onCreateView; null before that and after release, which is why the keyboard
     * listener checks it.
     */
    private FWebView webViewToHost;
    /**
     * Route taken from the host in configFlutterWeb; it selects the package path, becomes the URL
     * fragment and tags each uploadVelleBexInfo message.
     */
    private String flutterInitialRoute = "";

    /**
     * Set in onAttach, which must therefore run before onCreateView, where bindingWebView is
     * called on it without a null check.
     */
    private FlutterWebEngine flutterWebEngine;

    /**
     * Kept alongside the superclass host so release can null it; ensureAlive treats null as
     * destroyed.
     */
    private Host hostToFlutterWeb;

    public FlutterWebActivityAndFragmentDelegate(@NonNull Host host) {
        super(host);

        // The darkStyle field initializer has already run at this point, because field
        // initializers run right after super returns, so it is non-null on the next lines.
        hostToFlutterWeb = host;
        // Any failure here, for example a host whose activity is null, is swallowed, so
        // construction always completes.
        try {
            host.getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            setSystemChromeSystemUIOverlayStyle(host, darkStyle);
        } catch (Throwable e) {
        }
    }

    private void configFlutterWeb(WebView webView) {
        if (webView == null) {
            return;
        }
        // Reads the route from the host, then asks the platform delegate for the package directory
        // of that route.
        flutterInitialRoute = hostToFlutterWeb.getInitialRoute();
        String filePath="";
        if(FlutterRunner.platform()!=null&&FlutterRunner.platform().delegate()!=null)
        {
            filePath =FlutterRunner.platform().delegate().getFlutterWebPackagePath(flutterInitialRoute);
        }
        // With no platform, no delegate or an empty path, it returns before the JS bridge, the
        // settings or the web client are applied, so the WebView keeps its defaults.
        if(TextUtils.isEmpty(filePath)){
            return;
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Exposes FlutterWebJsBridge to page scripts as WebViewJavascriptBridge, bound to the same
        // engine that onAttach registered.
        webView.addJavascriptInterface(new FlutterWebJsBridge(flutterWebEngine), "WebViewJavascriptBridge");
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        // Fixes text at 100 percent, so the system font size setting does not rescale the page.
        settings.setTextZoom(100);
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        String userAgent = settings.getUserAgentString();
        // Appends the marker to the existing user agent string instead of replacing it.
        userAgent += " FlutterWebDowngrade ";
        settings.setUserAgentString(userAgent);

        final WebViewAssetLoader assetLoader = new WebViewAssetLoader.Builder()
                .setDomain(FLUTTER_WEB_FAKE_HOST)
                .addPathHandler("/index/", new WebViewAssetLoader.InternalStoragePathHandler(hostToFlutterWeb.getContext(), new File(filePath)))
                .build();
        webView.setWebViewClient(new MyWebViewClient(assetLoader) {
            @Override
            public void onPageFinished(WebView view, String url) {

                // The flush runs only when progress reports 100; an earlier onPageFinished does
                // nothing.
                if (view.getProgress() >= 100) {
                    try {
                        // Ends the collection started in onAttach before the backlog is replayed.
                        flutterWebEngine.setIncomingChannelCollect(false);
                        List<FlutterWebEngine.IncomingChannelWrap> wrapList = flutterWebEngine.getIncomingChannelWraps();
                        for (FlutterWebEngine.IncomingChannelWrap wrap : wrapList) {
                            // An entry with an empty method is a plain message and is replayed
                            // with its stored reply; any other entry is a method call and is
                            // replayed with its stored result.
                            if (TextUtils.isEmpty(wrap.method)) {
                                flutterWebEngine.nativeSendFlutterMessage(wrap.channelName, wrap.args, wrap.objectReply.get());
                            } else {
                                flutterWebEngine.nativeInvokeFlutterMethod(wrap.channelName, wrap.method, wrap.args, wrap.methodResult.get());
                            }
                        }
                        // Clearing the list means a later onPageFinished at full progress finds
                        // nothing to send, so no call is replayed twice.
                        wrapList.clear();
                        // The page URL uses the fake https host, so URLUtil.isNetworkUrl accepts
                        // it, and the white-screen check then depends only on connectivity.
                        if (URLUtil.isNetworkUrl(view.getOriginalUrl()) && NetworkUtil.isConnected(view.getContext())) {
                            FlutterWebWhiteScreenMonitor.checkWhiteError(view, flutterInitialRoute, flutterInitialRoute);
                        }
                    } catch (Throwable e) {
                    }
                }
            }
        });


    }

    /**
     * Read positionally as Flutter's SystemChromeStyle: status bar color 0 with DARK icons,
     * navigation bar opaque black with LIGHT icons, divider color 0, and both contrast flags null,
     * so their setters are skipped.
     */
    PlatformChannel.SystemChromeStyle darkStyle = new PlatformChannel.SystemChromeStyle(
            0, PlatformChannel.Brightness.DARK,
            null, 0xFF000000,
            PlatformChannel.Brightness.LIGHT,
            0, null);

    /**
     * Guards onCreateView and onDestroyView; once release has nulled hostToFlutterWeb, both throw
     * IllegalStateException.
     */
    private void ensureAlive() {
        if (hostToFlutterWeb == null) {
            throw new IllegalStateException("Cannot execute method on a destroyed FlutterActivityAndFragmentDelegate.");
        }
    }

    /**
     * Assigns a global on the page's window object rather than browser storage; code is inserted
     * unquoted and must be a valid JS expression, for example fltWebEntryArgs with ["x"] gives
     * window.fltWebEntryArgs=["x"]. Requires webViewToHost to be non-null.
     */
    private void setLocalStorage(String property, String code) {
        String jsSettingProperty = String.format("window.%s=%s", property, code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat and later evaluate the script directly; older versions fall back to a
            // javascript: URL.
            webViewToHost.evaluateJavascript(jsSettingProperty, null);
        } else {
            webViewToHost.loadUrl("javascript:" + jsSettingProperty);
        }
    }


    /** Switches the status bar text to dark or light (Android M and above only). */
    public static void setStatusBarTextDark(Window window, boolean isDark) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();

                // Edits the value that was read, so all other system UI visibility bits are kept.
                int oldUi = decorView.getSystemUiVisibility();
                int newUi = oldUi;
                if (isDark) {
                    // Setting the light-status-bar flag gives dark icons; clearing it restores
                    // light icons.
                    newUi |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    newUi &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }

                decorView.setSystemUiVisibility(newUi);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * Wraps the engine argument string in a one-element list and publishes its JSON as
     * window.fltWebEntryArgs; for an argument s the page gets a list holding s as an escaped
     * string. It is the same value as the cookie, but not URL-encoded.
     */
    private void setWebEngineArgs() {
        String webEntryArg = FlutterRunner.getEngineJsonStyleArg();
        List<String> params = new ArrayList<>();
        params.add(webEntryArg);
        setLocalStorage("fltWebEntryArgs", JsonTools.toJson(params));
    }

    /**
     * Plain pass-throughs to the superclass follow; only the overrides with their own bodies
     * change behavior.
     */
    @Override
    public void detachFromFlutterEngine() {
        super.detachFromFlutterEngine();
    }

    @Override
    io.flutter.embedding.engine.FlutterEngine getFlutterEngine() {
        return super.getFlutterEngine();
    }

    @Override
    boolean isAttached() {
        return super.isAttached();
    }

    @Override
    boolean isFlutterEngineFromHost() {
        return super.isFlutterEngineFromHost();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getFlutterEngine() != null) {
            flutterWebEngine = FlutterWebEngine.getFlutterWebEngine(getFlutterEngine().getDartExecutor().hashCode());
            if (flutterWebEngine == null) {
                flutterWebEngine = FlutterWebEngine.getFlutterWebEngine(getFlutterEngine().getDartExecutor().getBinaryMessenger().hashCode());
            }
        }
        if (flutterWebEngine == null) {
            flutterWebEngine = new FlutterWebEngine();
        }
        if (getFlutterEngine() != null) {
            FlutterWebEngine.putFlutterWebEngine(getFlutterEngine().getDartExecutor().hashCode(), flutterWebEngine);
            FlutterWebEngine.putFlutterWebEngine(getFlutterEngine().getDartExecutor().getBinaryMessenger().hashCode(), flutterWebEngine);
        }

        // From here until the page finishes, incoming channel calls are collected instead of
        // delivered; onPageFinished replays them.
        flutterWebEngine.setIncomingChannelCollect(true);
        try {
            if (hostToFlutterWeb.getActivity() != null) {
                // Clears WebView focus whenever the soft keyboard closes; any failure while
                // registering the listener is ignored.
                KeyboardVisibilityEvent.setEventListener(hostToFlutterWeb.getActivity(), new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if (!isOpen && webViewToHost != null) {
                            webViewToHost.clearFocus();
                        }
                    }
                });
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onBackPressed() {
        // Sends popRoute on flutter/navigation to the Dart side instead of calling the superclass;
        // without an engine, a back press does nothing here.
        if (getFlutterEngine() != null) {
            FlutterWebHookChannel.invokeMethod("flutter/navigation", "popRoute",
                    null, null, getFlutterEngine().getDartExecutor(), null);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, int flutterViewId, boolean shouldDelayFirstAndroidViewDraw) {
        // Builds a full-size FrameLayout holding an FWebView and ignores flutterViewId and
        // shouldDelayFirstAndroidViewDraw; the page load waits for the first viewport metrics
        // callback.
        ensureAlive();

        FrameLayout frameLayout = new FrameLayout(hostToFlutterWeb.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        webViewToHost = new FWebView(hostToFlutterWeb.getContext());

        // Binds the WebView to the engine before configFlutterWeb creates the JS bridge on that
        // same engine.
        flutterWebEngine.bindingWebView(webViewToHost);
        configFlutterWeb(webViewToHost);

        FlutterWebDigUtils.uploadVelleBexInfo("容器创建开始:" + flutterInitialRoute);

        // On every insets pass it forces dark status bar text, then hands the insets to the view's
        // default handling.
        webViewToHost.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (v != null) {
                    setStatusBarTextDark(hostToFlutterWeb.getActivity().getWindow(), true);
                    return v.onApplyWindowInsets(insets);
                }
                return null;
            }
        });

        frameLayout.addView(webViewToHost);
        try {

            webViewToHost.setViewportMetricsListener(new FWebView.IViewportMetricsListener() {
                                                         @Override
                                                         public void onViewportMetricsChanged(FWebView.ViewportMetrics viewportMetrics) {
                                                             // Unregisters itself first, so the cookies and the
                                                             // load run only for the first metrics report.
                                                             webViewToHost.setViewportMetricsListener(null);

                                                             String loadUrl = String.format("%s/%s/index.html#%s", FLUTTER_WEB_FAKE_HOST_WITH_PROTOCOL, FLUTTER_WEB_FAKE_PATH, flutterInitialRoute);
                                                             try {
                                                                 // Cookies on the fake host pass device metrics to
                                                                 // the page before it loads.
                                                                 CookieManager.getInstance().setCookie(FLUTTER_WEB_FAKE_HOST_WITH_PROTOCOL, "fltWebDevicePixelRatio=" + viewportMetrics.devicePixelRatio);

                                                                 // Takes the larger of padding and inset for each
                                                                 // edge, then divides by devicePixelRatio to get
                                                                 // logical pixels; a top of 96 at ratio 3 gives
                                                                 // fltWebPaddingTop=32.
                                                                 int viewPaddingTop = Math.max(viewportMetrics.viewPaddingTop, viewportMetrics.viewInsetTop);
                                                                 int viewPaddingBottom = Math.max(viewportMetrics.viewPaddingBottom, viewportMetrics.viewInsetBottom);

                                                                 CookieManager.getInstance().setCookie(FLUTTER_WEB_FAKE_HOST_WITH_PROTOCOL, "fltWebPaddingTop=" + viewPaddingTop / viewportMetrics.devicePixelRatio);
                                                                 CookieManager.getInstance().setCookie(FLUTTER_WEB_FAKE_HOST_WITH_PROTOCOL, "fltWebPaddingBottom=" + viewPaddingBottom / viewportMetrics.devicePixelRatio);
                                                                 String appMode = (FlutterRunner.platform() != null && FlutterRunner.platform().isDebug()) ? "debug" : "release";
                                                                 CookieManager.getInstance().setCookie(FLUTTER_WEB_FAKE_HOST_WITH_PROTOCOL, "fltWebAppMode=" + appMode);
                                                                 if (FlutterRunner.platform() != null) {
                                                                     String webEntryArg = FlutterRunner.getEngineJsonStyleArg();
                                                                     if (!TextUtils.isEmpty(webEntryArg)) {
                                                                         List<String> params = new ArrayList<>();
                                                                         params.add(webEntryArg);
                                                                         // Uri.encode keeps the JSON quotes, brackets and
                                                                         // commas from breaking the cookie value.
                                                                         String encodeStr = Uri.encode(JsonTools.toJson(params));
                                                                         CookieManager.getInstance().setCookie(FLUTTER_WEB_FAKE_HOST_WITH_PROTOCOL, "fltWebEntryArgs=" + encodeStr);
                                                                     }
                                                                 }

                                                             } catch (Throwable e) {
                                                                 // A failure while setting cookies is reported, and
                                                                 // the page still loads below.
                                                                 FlutterWebDigUtils.uploadVelleBexInfo("容器创建异常:" + flutterInitialRoute + "  reason:" + e.getMessage());
                                                             }

                                                             // Posted to the view's queue, so the window property
                                                             // is set after loadUrl has been issued on this pass.
                                                             webViewToHost.post(new Runnable() {
                                                                 @Override
                                                                 public void run() {
                                                                     setWebEngineArgs();
                                                                 }
                                                             });
                                                             webViewToHost.loadUrl(loadUrl);
                                                             FlutterWebDigUtils.uploadVelleBexInfo("容器创建成功:" + flutterInitialRoute);
                                                         }
                                                     }
            );
        } catch (Throwable e) {
            FlutterWebDigUtils.uploadVelleBexInfo("容器创建失败:" + flutterInitialRoute + "  reason:" + e.getMessage());
            Log.e(TAG, "WebView load errorMsg: " + e.getMessage());
        }

        return frameLayout;
    }

    @Override
    public void onDestroyView() {
        // Detaches the WebView from its parent before stopping and destroying it; an error from
        // destroy is only logged. The field itself is nulled later, by release.
        ensureAlive();
        if (webViewToHost != null) {

            ViewParent parent = webViewToHost.getParent();
            if (parent != null) {
                ViewGroup layout = (ViewGroup) parent;
                layout.removeView(webViewToHost);
            }
            webViewToHost.stopLoading();
            webViewToHost.getSettings().setJavaScriptEnabled(false);
            webViewToHost.clearHistory();
            webViewToHost.clearView();
            webViewToHost.removeAllViews();
            try {
                webViewToHost.destroy();
            } catch (Throwable e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(@Nullable Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        // The superclass stop runs only when the inherited flutterView field is non-null.
        if (flutterView != null) {
            super.onStop();
        }

    }

    @Override
    void onTrimMemory(int i) {
        super.onTrimMemory(i);
    }

    @Override
    void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void release() {
        // After the superclass release, both fields are nulled, so ensureAlive throws for any
        // later view call.
        super.release();
        hostToFlutterWeb = null;
        webViewToHost = null;
    }

    @Override
    void setupFlutterEngine() {
        super.setupFlutterEngine();
    }

    @Override
    void updateSystemUiOverlays() {
        super.updateSystemUiOverlays();
    }

    @Override
    public Activity getAppComponent() {
        return super.getAppComponent();
    }

    /**
     * Applies the given system chrome style to the status and navigation bars of the host's window.
     *
     * @param style {@link PlatformChannel.SystemChromeStyle}
     */

    @SuppressWarnings("deprecation")
    void setSystemChromeSystemUIOverlayStyle(FlutterActivityAndFragmentDelegate.Host host, PlatformChannel.SystemChromeStyle style) {

        // Needs a host whose activity is non-null; the constructor catches any failure from this
        // method.
        final Window window = host.getActivity().getWindow();

        final View view = window.getDecorView();

        final WindowInsetsControllerCompat windowInsetsController = new WindowInsetsControllerCompat(window, view);

        final int sdk = Build.VERSION.SDK_INT;

        // Below Android R, it enables drawing of system bar backgrounds and clears the two flag
        // bits defined here, so the colors set below can take effect.
        if (sdk < Build.VERSION_CODES.R) {

            @SuppressLint("WrongConstant") final int FLAG_TRANSLUCENT_NAVIGATION = 0x08000000;

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            @SuppressLint("WrongConstant") final int FLAG_TRANSLUCENT_STATUS = 0x04000000;

            window.clearFlags(FLAG_TRANSLUCENT_STATUS | FLAG_TRANSLUCENT_NAVIGATION);

        }

        if (sdk >= Build.VERSION_CODES.M) {

            // Each style field that is null is skipped, leaving that part of the window unchanged.
            if (style.statusBarIconBrightness != null) {

                switch (style.statusBarIconBrightness) {

                    case DARK:

                        windowInsetsController.b(true);

                        break;

                    case LIGHT:

                        windowInsetsController.b(false);

                        break;

                }

            }

            if (style.statusBarColor != null) {

                window.setStatusBarColor(style.statusBarColor);

            }

        }

        // Contrast enforcement exists only from Android Q, so it is applied only when the field is
        // set and the API level allows it.
        if (style.systemStatusBarContrastEnforced != null && sdk >= Build.VERSION_CODES.Q) {

            window.setStatusBarContrastEnforced(style.systemStatusBarContrastEnforced);

        }

        // Navigation bar icon brightness and color are applied only from Android O.
        if (sdk >= Build.VERSION_CODES.O) {

            if (style.systemNavigationBarIconBrightness != null) {

                switch (style.systemNavigationBarIconBrightness) {

                    case DARK:

                        windowInsetsController.a(true);

                        break;

                    case LIGHT:

                        windowInsetsController.a(false);

                        break;

                }

            }

            if (style.systemNavigationBarColor != null) {

                window.setNavigationBarColor(style.systemNavigationBarColor);

            }

        }

        // The divider color is applied only from Android P.
        if (style.systemNavigationBarDividerColor != null && sdk >= Build.VERSION_CODES.P) {

            window.setNavigationBarDividerColor(style.systemNavigationBarDividerColor);

        }

        if (style.systemNavigationBarContrastEnforced != null && sdk >= Build.VERSION_CODES.Q) {

            window.setNavigationBarContrastEnforced(style.systemNavigationBarContrastEnforced);

        }

    }

    /**
     * Answers the favicon, the two hook scripts and the bundled channel scripts itself, and passes
     * every other request to the asset loader; a null result lets the WebView load the URL
     * normally.
     */
    private class MyWebViewClient extends WebViewClientCompat {

        private WebViewAssetLoader assetLoader;
        /**
         * Relative asset paths: each is matched against the end of a request URL and opened from
         * the app's assets under the same path.
         */
        private String[] appendScriptFileNameList = new String[]{
                "flutter_channel_js/Foundation/foundation_stringify.js",
                "flutter_channel_js/Bridge/bridge_webkit.js",
                "flutter_channel_js/Flutter/Channel/Android/flutter_channel_specific.js",
                "flutter_channel_js/Flutter/Channel/Android/flutter_message_channel_specific.js",
                "flutter_channel_js/Flutter/Channel/Android/flutter_method_channel_specific.js",
                "flutter_channel_js/Flutter/Context/flutter_context.js",
        };

        public MyWebViewClient(WebViewAssetLoader webViewAssetLoader) {
            assetLoader = webViewAssetLoader;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (error == null) {
                return;
            }
            Log.e(TAG, "onReceivedSslError:" + error.getUrl());
            // SSL_INVALID is always cancelled. Other errors get the default handling when they
            // concern the current page URL or when no page URL exists yet, and are cancelled
            // otherwise.
            if (error.getPrimaryError() == SslError.SSL_INVALID) {
                // Invalid certificates are rejected
                handler.cancel();
            } else if (view.getUrl() == null || view.getUrl().equals(error.getUrl())) {
                super.onReceivedSslError(view, handler, error);
            } else {
                handler.cancel();
            }
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Both overloads share one path through the String version.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            // The fake host has no favicon; answer with an empty image
            if (url != null && url.startsWith(FLUTTER_WEB_FAKE_HOST_WITH_PROTOCOL+"/favicon.")) {
                String mime = "image/png";
                return new WebResourceResponse(mime, null,null);

            }

            // Hook script that makes the page load the bundled channel scripts
            if (url.endsWith("/Android_Hook_JS_FILES_ADD.js")) {
                // Emits one document.write per list entry, in list order, so the scripts load in
                // that sequence. The \\x3C becomes \x3C in the JS, which keeps a literal closing
                // script tag out of the script text.
                String scriptText = "";
                for (String appendURL : appendScriptFileNameList) {
                    String appendScriptText = "document.write('<script src=\"" + appendURL + "\" type=\"application/javascript\">\\x3C/script>');";
                    scriptText += appendScriptText;
                }
                return new WebResourceResponse("text/javascript", "utf-8", new ByteArrayInputStream(scriptText.getBytes()));
            } else if (url.endsWith("/Android_Hook.js")) {
                // The body of Android_Hook.js is generated by the engine from the channels it has
                // registered.
                String scriptText = flutterWebEngine.getRegisterChannelByNameScript();
                return new WebResourceResponse("text/javascript", "utf-8", new ByteArrayInputStream(scriptText.getBytes()));
            }

            // Any URL ending in a listed path is served from the app's assets; an IOException
            // falls through to the asset loader.
            for (String appendURL : appendScriptFileNameList) {
                if (url.endsWith(appendURL)) {
                    AssetManager assetManager = view.getContext().getAssets();
                    try {
                        InputStream inputStream = assetManager.open(appendURL, AssetManager.ACCESS_STREAMING);
                        WebResourceResponse response = new WebResourceResponse("text/javascript", "utf-8", inputStream);
                        return response;
                    } catch (IOException e) {
                    }

                }
            }

            Uri uri = Uri.parse(url);
            // The loader returns null for other hosts and for paths outside /index/, and the
            // WebView then fetches them itself.
            WebResourceResponse responseAssetResource = assetLoader.shouldInterceptRequest(uri);
            return responseAssetResource;
        }

    }
}
