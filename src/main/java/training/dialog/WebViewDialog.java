/*
 * Shows a web page in a full-width dialog two thirds of the screen tall, with a close button. In
 * bindView it sets up the WebView, builds the final address by appending query parameters,
 * optionally writes login cookies for that address's host, and only then loads the page. Cookie
 * writing reads the login token from the network layer's header interceptor and the channel name,
 * clears the existing cookie store, and sets each value as an HttpOnly cookie on the URL's host.
 */
package training.dialog;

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
import com.ke.training.R;
import com.ke.training.network.service.TrainingServiceGenerator;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.httpservice.interceptor.HeaderInterceptor;
import com.cydetec.zhidao.base.util.AppInfoUtil;
import com.cydetec.zhidao.base.util.ScreenUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内嵌网页的弹窗，可在加载前同步登录 Cookie
 */
public class WebViewDialog extends BaseDialog {

    public static class Builder {
        private boolean syncCookies = true;
        private String url;
        private List<String> params;

        /**
         * A null config falls back to a default WebViewStyle; cookie sync defaults to on.
         */
        public WebViewDialog build(WebViewStyle config) {
            if (config == null) {
                config = new WebViewStyle();
            }
            WebViewDialog dialog = new WebViewDialog();
            dialog.config = config;
            dialog.syncCookies = syncCookies;
            dialog.url = url;
            dialog.params = params;
            return dialog;
        }

        public Builder setSyncCookies(boolean enable) {
            this.syncCookies = enable;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebViewDialog create() {
            return build(null);
        }

    }

    private boolean syncCookies;
    private String url;
    private List<String> params;

    /**
     * Any failure while gathering values is logged and the page still loads without the cookies.
     */
    private void syncLoginCookies() {
        try {
            String token = "";
            HeaderInterceptor headerInterceptor = TrainingServiceGenerator.getHeaderInterceptor();
            if (headerInterceptor != null
                    && headerInterceptor.headers() != null) {
                token = headerInterceptor.headers().get("X-Login-Token");
            }
            // The channel name is sent in the cookie named tgt.
            String tgt = AppInfoUtil.getChannel();
            HashMap<String, String> map = new HashMap<>();
            map.put("login_ticket", token);
            map.put("httponly", "true");
            map.put("tgt", tgt);
            setCookies(url, map);
        } catch (Exception e) {
            LogUtil.w(WebViewDialog.class.getSimpleName(), e.getMessage(), e);
        }
    }

    private void setCookies(String url, HashMap<String, String> map) {
        try {
            if (map == null || map.size() == 0) {
                return;
            }
            // Without a context, no cookies are written.
            if (getContext() == null) {
                return;
            }
            // CookieSyncManager must be created before use on older platform versions.
            CookieSyncManager.createInstance(getContext());
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);
            // Clears every stored cookie, not only those for this host, before writing the new
            // ones.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            Uri uri = Uri.parse(url);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String cookieValue = String.format("%s=%s", entry.getKey(), entry.getValue());
                cookieValue = cookieValue + String.format(";domain=%s", uri.getHost());
                cookieValue = cookieValue + ";path=/;HttpOnly";
                cookieManager.setCookie(url, cookieValue);
            }

            // Older versions persist cookies through CookieSyncManager.sync; Lollipop and later
            // use CookieManager.flush.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    protected WebViewStyle getConfig() {
        return (WebViewStyle) super.getConfig();
    }

    public static class WebViewStyle extends DialogConfig {
        @Override
        protected int getHeight() {
            // Two thirds of the screen height, e.g. 1280 pixels on a 1920-pixel screen; gravity
            // stays at the base default, bottom.
            return ScreenUtil2.getScreenHeight() * 2 / 3;
        }

        @Override
        protected int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        protected boolean dismissOnBackPressed() {
            return true;
        }

        @Override
        protected boolean dismissOnTouchOutside() {
            return false;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.training_dialog_web_view_layout;
    }

    @Override
    protected void bindView(View view) {
        View closeView = findViewById(R.id.fl_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        //支持网页调用window.open()方法打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许webview执行JavaScript脚本。
        webSettings.setJavaScriptEnabled(true);
        //不支持webview缩放
        webSettings.setSupportZoom(false);
        //使用宽视口，并按概览模式加载页面
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //开启应用程序缓存。
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside this WebView; any other scheme is reported and
                // not opened, and returning true stops the WebView from handling the link itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    CustomerErrorUtil.simpleUpload("shouldOverrideUrlLoading", "WebViewDialog", "url is error", "");
                }
                return true;
            }
        });

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (params != null && !params.isEmpty()) {
            int length = params.size();
            for (int i = 0; i < length; i++) {
                String param = params.get(i);
                if (i == 0) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                sb.append(param);
            }
        }
        // Cookies must be written before loadUrl so the first request carries them.
        if (syncCookies) {
            syncLoginCookies();
        }
        webView.loadUrl(sb.toString());
    }
}
