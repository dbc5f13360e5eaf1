/*
 * Builds a HybridBridge from a callback that a subclass supplies and exposes it to page JavaScript
 * as HybridBridgeLJ, optionally only for URLs that pass a domain check. Share data comes from the
 * bridge when the page provided some, otherwise from the WebView's current title and URL.
 */
package com.cydetec.common.browser;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cydetec.common.browser.model.BaseShareEntity;
import com.cydetec.common.browser.util.DomainCheckUtil;
import com.cydetec.common.browser.util.LogUtil;

public abstract class BaseJsBridgeWebViewFragment extends BaseWebViewFragment {

    public static final String TAG = BaseJsBridgeWebViewFragment.class.getSimpleName();
    protected HybridBridge mHybridBridge;
    public BaseShareEntity getShareData() {
        // For example, with no bridge data, a page titled "News" at URL U yields
        // BaseShareEntity("News", U, "", U).
        BaseShareEntity shareEntity = null;
        if (mHybridBridge != null) {
            shareEntity = mHybridBridge.getShareData();
        }
        if (shareEntity == null) {
            String title = mWebView.getTitle();
            String url = mWebView.getUrl();
            shareEntity = new BaseShareEntity(title, url, "", url);
        }
        return shareEntity;
    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }
    @Override
    protected void onRegisterJS() {

        // The bridge is built only once, and the AB callback wins when both callbacks exist. With
        // neither, registration stops without adding any interface.
        if (mHybridBridge == null) {
            AbBaseJsBridgeCallBack abBaseJsBridgeCallBack = initCommonAbJsCallback();
            @SuppressWarnings("deprecation")
            BaseJsBridgeCallBack baseJsBridgeCallBack = initCommonJsCallback();

            if (abBaseJsBridgeCallBack == null && baseJsBridgeCallBack == null){
                return;
            }

            if (abBaseJsBridgeCallBack != null) {
                mHybridBridge = new HybridBridge(abBaseJsBridgeCallBack);
            } else {
                mHybridBridge = new HybridBridge(baseJsBridgeCallBack);
            }
        }

        // If no URL is loading yet, initUrl supplies one so the domain check has something to
        // test.
        if (TextUtils.isEmpty(mWebViewLoadingUrl)) {
            mWebViewLoadingUrl = initUrl();
        }

        // Because shouldCheckDomain returns false by default, every URL gets the bridge; a
        // subclass returning true limits it to URLs DomainCheckUtil accepts and logs an error for
        // the rest.
        if (!shouldCheckDomain() || DomainCheckUtil.checkDomainEffective(mWebViewLoadingUrl)) {
            addJavascriptInterface(mHybridBridge, "HybridBridgeLJ");
        } else {
            if (shouldCheckDomain()) {
                LogUtil.e(TAG,"JS桥注册失败:url域名白名单校验失败!");
            }
        }
    }

    /**
     * 是否需要检验JS桥注册的白名单
     * true 需要校验
     * false 不需要校验
     */
    protected boolean shouldCheckDomain(){
        return false;
    }

    /**
     * 后续所有通用的JS桥调用建议用{@link #initCommonAbJsCallback()}
     * @return 要绑定上的类
     */
    @Deprecated
    protected abstract BaseJsBridgeCallBack initCommonJsCallback();

    protected AbBaseJsBridgeCallBack initCommonAbJsCallback(){
        return null;
    }


}
