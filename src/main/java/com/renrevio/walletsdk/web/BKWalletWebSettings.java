/*
 * Static helpers for a wallet WebView. buildWalletWebSettings sets JavaScript, zoom, DOM storage,
 * database and cache options. buildWalletWebView hides scrollbars, drops an injected JS interface
 * and sets remote debugging from the wallet config. clearSettings detaches and destroys the view,
 * so it must be the last call made on that instance.
 */
package com.renrevio.walletsdk.web;

import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renrevio.walletsdk.common.config.BKJFWalletManager;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.widget.BKJFWalletWebView;

/**
 * WebSettings配置
 */
public class BKWalletWebSettings {
    /**
     * Appended to the app's files directory to form the path used for both the database and the
     * app cache.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache"; // web缓存目录
    private static final String JSBRIDGE_HANDLER = "bkjfBridgeHandler";

    private static final String CONTENT_TYPE = "text/html";

    public static void buildWalletWebSettings(Context context, WebSettings settings) {
        if (settings == null || context == null)  return;
        settings.setDefaultTextEncodingName("UTF-8"); // 设置编码格式
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //自适应屏幕
        settings.setUseWideViewPort(true);

        //启用DOM存储
        settings.setDomStorageEnabled(true);

        settings.setLoadWithOverviewMode(true);//默认缩放模式
        settings.setBuiltInZoomControls(true);//显示缩放按钮
        // Pages loaded from file URLs may read neither other file URLs nor any other origin.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setSavePassword(false);
        settings.setSupportZoom(true);          //支持缩放
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);    //不使用缓存策略
        settings.setDisplayZoomControls(false);  //不显示缩放控件
        settings.setTextZoom(100);

        // This call comes after LOAD_NO_CACHE, so LOAD_DEFAULT is the mode in effect and pages
        // follow normal HTTP caching.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存方式


        // 数据库缓存
        settings.setDatabaseEnabled(true);
        //设置数据库存储路径
        String dbPath = context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        BKJFWalletLog.e("cacheDirPath="+dbPath);
        settings.setDatabasePath(dbPath);


        //设置应用缓存路径
        settings.setAppCachePath(dbPath);
        //启用应用缓存
        settings.setAppCacheEnabled(true);
    }

    public static void buildWalletWebView(BKJFWalletWebView mWebView) {
        if (mWebView == null) return;
        //去掉滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        //移除系统注入的JS接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // searchBoxJavaBridge_ is a JavaScript interface that some older system WebViews add
            // on their own; removing it keeps that object away from page scripts.
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if (BKJFWalletManager.getInstance() != null && BKJFWalletManager.getInstance().getWalletConfig()!= null){
                mWebView.getWebView();
                // Remote debugging is a process-wide WebView switch driven by the config's
                // isWebViewDebug flag. It is left unchanged when the manager or the config is
                // absent.
                WebView.setWebContentsDebuggingEnabled(BKJFWalletManager.getInstance().getWalletConfig().isWebViewDebug());
            }
        }
    }

    public static void clearSettings(BKJFWalletWebView webView){
        if (webView != null){
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            // Loading empty HTML clears the page being shown. The view is then removed from its
            // parent and destroyed. The cast requires it to still be attached to a ViewGroup.
            webView.loadDataWithBaseURL(null, "", CONTENT_TYPE, "UTF-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

}
