/*
 * Shows a web page inside a dialog. Builder copies the url, the query params and the cookie flag
 * into a new dialog, along with a WebViewHandler that sizes it. bindView then configures the
 * WebView, appends the params to the url, writes login cookies when needCookie is set, and only
 * then loads the page. That ordering lets the first request carry the cookies. Navigation stays in
 * the same WebView, and only for http and https links.
 */
package com.ke.training.dialog;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetec.router2.util.CustomerErrorUtil;
import com.ke.secure.dataleakprotection.SensitiveDataMonitor;
import com.ke.training.R;
import com.ke.training.network.service.TrainingServiceGenerator;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.zhidao.base.util.CommonUtils;
import com.cydetec.zhidao.base.util.UIUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewDialog extends BaseDialog {
    private String url;
    private List<String> params;
    private boolean needCookie;

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_web_view_layout;
    }

    @Override
    protected void bindView(View parent) {
        // The close area is the dialog's own dismiss control.
        findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);  // 是否允许执行js
        settings.setSupportZoom(false);  // 是否可以缩放
        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //-----因为webview只加载了 HTTP 和 HTTPS 其他的icbc, alipay 之类的scheme都打不开  这里处理一下-------
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Reloads the link into this same WebView rather than handing it to another
                    // app.
                    view.loadUrl(url);
                } else {
                    CustomerErrorUtil.simpleUpload("shouldOverrideUrlLoading", "WebViewDialog", "url is error", "");
                }
                // Returning true for every URL means the WebView never navigates by itself. http
                // and https links are loaded explicitly above, and any other scheme is reported
                // and dropped.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
            }
        });

        SensitiveDataMonitor.hookWebView(webView);

        StringBuilder urlSb = new StringBuilder();
        urlSb.append(url);
        if (params != null && !params.isEmpty()) {
            int i = 0;
            int length = params.size();
            for (; i < length; i++) {
                String param = params.get(i);
                if (i == 0) {
                    urlSb.append("?");
                } else {
                    urlSb.append("&");
                }
                urlSb.append(param);
            }
        }

        // Cookies are written before loadUrl so that the first request for the page already
        // carries them.
        if (needCookie) {
            setCookie();
        }

        webView.loadUrl(urlSb.toString());

    }

    @Override
    protected WebViewHandler getHandler() {
        // The cast relies on the handler being a WebViewHandler, which Builder.build ensures by
        // substituting a default when none is given.
        return (WebViewHandler) super.getHandler();
    }

    /**
     * Collects the login token from the training service's header interceptor, the tgt and a fixed
     * httponly entry, then writes them for url. Any exception, such as a header value that is not
     * a String, is logged and no cookie is written.
     */
    private void setCookie() {
        try {
            String key = "X-Login-Token";
            // Stays empty when there is no interceptor or header map, so login_ticket is still
            // written, with an empty value.
            String token = "";
            HeaderInterceptor headerInterceptor = TrainingServiceGenerator.getHeaderInterceptor();
            if (headerInterceptor != null && headerInterceptor.headers() != null) {
                token = (String) headerInterceptor.headers().get(key);
            }

            String tgt = CommonUtils.getTgt();
            final HashMap<String, String> cookieMap = new HashMap<>();
            cookieMap.put("login_ticket", token);
            // This goes in as a cookie named "httponly" with value "true"; the HttpOnly attribute
            // itself is added to each cookie when it is written.
            cookieMap.put("httponly", "true");
            cookieMap.put("tgt", tgt);
            setCookie(url, cookieMap);
        } catch (Exception e) {
            LogUtil.w(this.getClass().getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * Clears existing cookies, then writes each map entry for url and persists the store. It
     * returns early on a null or empty map or a missing context, and discards any exception.
     */
    private void setCookie(String url, HashMap<String, String> cookieMap) {
        if (cookieMap == null || cookieMap.size() == 0) {
            return;
        }
        try {
            if (getContext() == null) {
                return;
            }
            // 影响范围: 本地所有的web 都将持有cookie
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Removing session and persistent cookies first leaves the store holding only the
            // entries written below.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            Uri uri = Uri.parse(url);
            for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
                // Each pair becomes e.g. "tgt=abc;domain=example.com;path=/;HttpOnly", scoped to
                // the host parsed from url. A null host yields "domain=null".
                String value = String.format("%s=%s", entry.getKey(), entry.getValue())
                        + String.format(";domain=%s", uri.getHost()) + ";path=/;HttpOnly";
                cookieManager.setCookie(url, value);
            }
            // Below Lollipop the legacy CookieSyncManager is synced; from Lollipop on,
            // CookieManager.flush persists the cookies.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // android 5.0 以下
                CookieSyncManager.getInstance().sync();
            } else { // android 5.0 以上
                CookieManager.getInstance().flush();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sizes the dialog to full width and two thirds of the screen height. For example, a 1920 px
     * screen gives 1280 px, and because the integer math multiplies before dividing, 1000 px gives
     * 666.
     */
    public static class WebViewHandler extends SimpleHandler {

        @Override
        protected int getHeight() {
            return UIUtils.getScreenHeight() * 2 / 3;
        }

        @Override
        protected int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        protected boolean isOutCancelable() {
            return false;
        }

        @Override
        protected boolean isCancelable() {
            return true;
        }

    }


    /**
     * needCookie defaults to true, so cookies are written unless needCookie(false) is called. The
     * params list is handed to the dialog by reference, not copied.
     */
    public static class Builder {

        private String url;
        private List<String> params;
        private boolean needCookie = true;

        public Builder needCookie(boolean needCookie) {
            this.needCookie = needCookie;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(List<String> params) {
            this.params = params;
            return this;
        }

        public WebViewDialog build() {
            return build(null);
        }

        public WebViewDialog build(WebViewHandler handler) {
            // A null handler is replaced by a default WebViewHandler, so every dialog built here
            // has a WebViewHandler for getHandler to cast.
            if (null == handler) {
                handler = new WebViewHandler();
            }
            WebViewDialog dialog = new WebViewDialog();
            dialog.handler = handler;
            dialog.needCookie = needCookie;
            dialog.url = url;
            dialog.params = params;
            return dialog;
        }
    }
}
