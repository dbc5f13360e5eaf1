package com.renrevio.walletsdk.web;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.cydetec.sdk.ServerUrls;
import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFBridgeWebView;
import com.renrevio.walletsdk.common.jsbridge.bridge.BKJFBridgeWebViewClient;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletLog;
import com.renrevio.walletsdk.common.utils.BKJFWalletPermissionUtils;
import com.renrevio.walletsdk.common.utils.BKJFWalletToast;
import com.renrevio.walletsdk.common.utils.BKWalletStringUtils;
import com.renrevio.walletsdk.contract.IBKWalletWebView;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class BKJFWalletWebViewClient extends BKJFBridgeWebViewClient {
    /**
     * Matched with contains, not startsWith, so the prefix counts anywhere in the URL.
     */
    private static final String SCHEME_BKJF = "bkjf://";
    private BKWalletWeakReferenceContext weakReferenceContext;
    private ILoadingCallback mLoadingCallback;
    /**
     * Starts empty, so a tenpay load before any matching cookie has been seen sends an empty
     * Referer.
     */
    private String mWxPayReferer = "";
    /**
     * Stays true only while every page that starts is the bundled preloading asset.
     */
    private boolean mIsFristLoading;
    private IBKWalletWebView mView;
    private BKWalletJSCallJava mJSCallJava;

    private String[] permissionCallPhone = {Manifest.permission.CALL_PHONE};

    public BKJFWalletWebViewClient(BKJFBridgeWebView bridgeWebView, boolean isFristLoading, IBKWalletWebView baseView, ILoadingCallback iLoadingCallback, BKWalletJSCallJava jsCallJava) {
        super(bridgeWebView);
        this.mJSCallJava = jsCallJava;
        // Held weakly, so phone calls and token headers are skipped once the context is no longer
        // active.
        this.weakReferenceContext = new BKWalletWeakReferenceContext(bridgeWebView.getContext());
        this.mIsFristLoading = isFristLoading;
        this.mView = baseView;
        this.mLoadingCallback = iLoadingCallback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs before the superclass and the view callbacks, so the referer reflects the finished
        // page's cookies.
        setWXWebPayCookie(url);
        super.onPageFinished(view, url);
        if (mView != null) {
            mView.dismissLoadingView();
            mView.showNetWorkErrorView();
        }
        if (mLoadingCallback != null) {
            mLoadingCallback.loadFinish();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Set on start, before the page's scripts can call getToken, which checks this URL's host.
        mJSCallJava.setPageUrl(url);
        if (!url.equals("file:///android_asset/wallet_preloading_index.html")) {
            mIsFristLoading = false;
        }
        if (mView != null) {
            mView.dismissLoadingView();
        }
    }

    @Override
    public void onReceivedSslError(WebView view,
                                   SslErrorHandler handler, SslError error) {
        BKJFWalletLog.e("onReceivedSslError");
        // Any certificate error aborts the load; there is no path that proceeds.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The superclass result is discarded, and this method alone decides the return value.
        super.shouldOverrideUrlLoading(view, url);
        // 如果返回值为true，则是WebView消费了消息
        if (!walletShouldOverloading(view, url)) {
            if (url.contains(SCHEME_BKJF)) {
                return false;
            }
            view.loadUrl(url);
        }
        return true;
    }

    private void setWXWebPayCookie(final String url) {
        String Cookies = CookieManager.getInstance().getCookie(url);
        BKJFWalletLog.d("setWXWebPayCookie Cookies:" + Cookies);
        getWxPayReferer(Cookies);
    }

    private void callPhone(final String url) {
        if (weakReferenceContext.referenceActive()) {
            final Activity activity = (Activity) weakReferenceContext.getReference();
            // The call starts only after CALL_PHONE is granted, and a denial does nothing. The
            // cast requires the weakly held context to be an Activity.
            BKJFWalletPermissionUtils.getInstance().checkPermissions(activity, permissionCallPhone, new BKJFWalletPermissionUtils.IPermissionsResult() {
                @Override
                public void grantPermissons() {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
                    activity.startActivity(intent);
                }

                @Override
                public void forbitPermissons() {
                    return;
                }
            });
        }
    }

    private void getWxPayReferer(final String Cookies) {
        if (!BKWalletStringUtils.isEmpty(Cookies)) {
            final String[] cookiesDetails = Cookies.split("; ");
            if (cookiesDetails != null && cookiesDetails.length > 0) {
                for (int n = 0; n < cookiesDetails.length; n++) {
                    String[] wxPayReferer = cookiesDetails[n].split("=");
                    if (wxPayReferer != null && wxPayReferer.length > 1 && "wxPayReferer".equals(wxPayReferer[0])) {
                        mWxPayReferer = wxPayReferer[1];
                        BKJFWalletLog.d("wxPayReferer====" + mWxPayReferer);
                    }
                }
            }
        }
    }

    /***
     * 拦截特殊链接，已处理时返回true
     */
    private boolean walletShouldOverloading(final WebView view, final String url) {
        BKJFWalletLog.e("拦截", "======================" + url);
        // The referer is refreshed before routing, so a tenpay load uses the current cookies.
        setWXWebPayCookie(url);

        if (url.startsWith("tel:")) {
            callPhone(url);
            return true;
        }

        // 微信H5支付
        // 处理链接 https://wx.tenpay.com/
        else if (url.startsWith("https://wx.tenpay.com/")) {
            // Without the WeChat app the URL is not loaded, but true is still returned so the
            // WebView does not load it either.
            if (BKJFWalletBusinessUtils.isWeixinAvilible(view.getContext())) {
                BKJFWalletLog.e("wxPayReferer==https://wx.tenpay.com/==" + mWxPayReferer);
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", mWxPayReferer);
                // Reloads the tenpay URL with the stored referer as its Referer header.
                view.loadUrl(url, extraHeaders);

            } else {
                BKJFWalletToast.showToast("未找到微信APP，请安装后重试");
            }
            return true;
        } else if (url.startsWith("weixin://wap/pay?")) {
            // Hands the pay link to the system; if no app can take it, startActivity throws and
            // the toast is shown instead.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
            } catch (Exception e) {

                BKJFWalletToast.showToast("未找到微信APP，请安装后重试");
            }

            return true;
        }
        //目标站点的http/https网址，请求时在header中添加uustoken
        else if ((url.startsWith("https://") || url.startsWith("http://")) && isWalletHost(url)) {
            try {
                // If the context has gone, nothing loads, yet true is still returned and the
                // navigation is dropped.
                if (weakReferenceContext.referenceActive()) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("uustoken", BKJFWalletConfigStore.getInstance(weakReferenceContext.getReference()).getWalletToken());
                    view.loadUrl(url, headers);
                    BKJFWalletLog.e("A/B测试", "view.loadUrl(url, headers)对打开的网页设置header");
                }
            } catch (Exception e) {
                BKJFWalletLog.e("A/B测试", "网址添加head，uustoken打开网页失败");
            }
            return true;
        }
        // False means the URL is not one of the special cases, and shouldOverrideUrlLoading
        // decides what happens to it.
        return false;
    }

    static boolean isWalletHost(final String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // The setting zhidao.backend.url (ServerUrls) points the wallet host at another server.
        return host.equals("wallet-host.example") || host.endsWith(".wallet-host.example")
                || host.equals(Uri.parse(ServerUrls.of("https://wallet-host.example/")).getHost());
    }

    /**
     * Called after every page finish, once the loading view has been dismissed.
     */
    public interface ILoadingCallback {
        void loadFinish();
    }
}
