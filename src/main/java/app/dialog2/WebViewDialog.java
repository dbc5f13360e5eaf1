/*
 * Shows a web page in a full-width dialog that only its close button dismisses. The builder copies
 * the URL, the query parameters, the cookie flag and a WebDialogConfig into a new instance. During
 * view creation, bindView configures the WebView, appends the parameters to the URL and, when the
 * flag is set, writes login cookies for that URL before loading it. Navigation stays inside the
 * WebView for http and https only.
 */
package app.dialog2;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.account.AccountManager;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.zhidao.bean.account.LoginTokenInfo;
import com.cydetec.zhidao.live.R;
import com.cydetec.router2.util.CustomerErrorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewDialog extends BaseDialogFragment {

    private String url;
    private List<String> params;
    private boolean syncCookies;

    private void syncLoginCookies() {
        try {
            // The ticket comes from the account manager's onServiceDestroyed call. The tgt stays
            // empty unless login info holds a non-empty token.
            String loginTicket = AccountManager.getInstance2().onServiceDestroyed();
            String tgt = "";
            if (AccountManager.getInstance2().getLoginInfo() != null) {
                LoginTokenInfo loginTokenInfo = AccountManager.getInstance2().getLoginInfo().getTokenInfo();
                if (loginTokenInfo != null && !TextUtils.isEmpty(loginTokenInfo.getTgt())) {
                    tgt = loginTokenInfo.getTgt();
                }
            }
            HashMap<String,String> map = new HashMap<>();
            map.put("login_ticket",loginTicket);
            map.put("httponly","true");
            map.put("tgt",tgt);
            // The cookies are keyed to the bare url field, without the query parameters that
            // bindView appends.
            setCookies(url,map);
        } catch (Exception e) {
            // Any failure is logged and the page still loads, only without these cookies.
            LogUtil.w(WebViewDialog.class.getSimpleName(), e.getMessage(), e);
        }
    }

    private void setCookies(String url, HashMap<String, String> map){
        try {
            // Returns without action when there are no entries or the fragment is detached from
            // its context.
            if (map == null || map.size() == 0 || getContext() == null) {
                return;
            }
            final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getContext());
            final CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setAcceptCookie(true);//允许使用cookie
            cookieManager.removeSessionCookie();//移除
            // Every existing cookie is removed first, so after this call the WebView holds only
            // the entries from the map.
            cookieManager.removeAllCookie();
            final Uri uri = Uri.parse(url);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                final String value = String.format("%s=%s", entry.getKey(), entry.getValue());
                // Each entry becomes, for example, "tgt=abc;domain=host;path=/;HttpOnly", where
                // the domain is the URL's host.
                cookieManager.setCookie(url, value+String.format(";domain=%s", uri.getHost())+";path=/;HttpOnly");
            }

            // Below Lollipop the sync manager persists the cookies; from Lollipop on, flush does
            // so.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
        }
        catch(Exception ignore){}
    }

    @Override
    protected WebDialogConfig getConfig() {
        // Assumes config holds a WebDialogConfig, as Builder.build always ensures; the lazy base
        // DialogConfig would fail this cast.
        return (WebDialogConfig) super.getConfig();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_web_view_layout;
    }

    @Override
    protected void bindView(View v) {
        findViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs inside onCreateView, so findViewById resolves against the freshly inflated layout.
        WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // On a certificate error the load is cancelled, so the page does not appear.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are loaded in this WebView. Any other scheme is
                // reported through CustomerErrorUtil and dropped, and returning true keeps the
                // WebView from handling the link itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    CustomerErrorUtil.simpleUpload("shouldOverrideUrlLoading","WebViewDialog","url is error","");
                }
                return true;
            }
        });
        StringBuilder urlWithParams = new StringBuilder();
        urlWithParams.append(url);
        if (params != null && !params.isEmpty()) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                String param = params.get(i);
                if (i == 0) {
                    urlWithParams.append("?");
                } else {
                    urlWithParams.append("&");
                }
                urlWithParams.append(param);
            }
        }
        // Cookies are written before loadUrl so that the first request already carries them.
        if (syncCookies) {
            syncLoginCookies();
        }
        webView.loadUrl(urlWithParams.toString());
    }


    /**
     * Full-width window where neither the back key nor an outside touch dismisses the dialog,
     * leaving the close button as the way out.
     */
    public static class WebDialogConfig extends DialogConfig {

        @Override
        protected int getWidth() {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }

        @Override
        protected boolean isDismissOnBack() {
            return false;
        }

        @Override
        protected boolean isCanceledOnTouchOutside() {
            return false;
        }

    }

    public static class Builder {
        private String url;
        private List<String> params;
        /**
         * Defaults to true, and the builder has no setter for it, so dialogs from this builder
         * always write the login cookies.
         */
        private boolean syncCookies = true;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebViewDialog build() {
            return build(null);
        }

        public WebViewDialog build(WebDialogConfig config) {
            // A null config is replaced by the web defaults, so getConfig's cast holds.
            if (config == null) {
                config = new WebDialogConfig();
            }
            WebViewDialog webViewDialog = new WebViewDialog();
            webViewDialog.config = config;
            webViewDialog.syncCookies = syncCookies;
            webViewDialog.url = url;
            webViewDialog.params = params;
            return webViewDialog;
        }
    }
}
