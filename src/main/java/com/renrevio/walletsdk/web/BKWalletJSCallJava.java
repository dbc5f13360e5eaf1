/*
 * Holds the methods that page JavaScript calls through @JavascriptInterface, reading risk data,
 * the wallet token, the launching intent's data, the SDK version, device info and the pre tag
 * through a weakly held context. It also keeps two pieces of state shared with native code. The
 * page URL is set by the web view client when a page starts and gates getToken. The back-press
 * intercept flag is set by the page and read natively.
 */
package com.renrevio.walletsdk.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.common.utils.BKJFWalletBusinessUtils;
import com.renrevio.walletsdk.constant.BKJFWalletConstants;
import com.renrevio.walletsdk.contract.BKWalletBusiness;
import com.renrevio.walletsdk.presenter.base.BKWalletWeakReferenceContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BKWalletJSCallJava {
    private BKWalletWeakReferenceContext mContext;
    /**
     * Stays true until the page calls nativeBackContorller.
     */
    private boolean isBackPressIntercept = true;
    /**
     * Volatile because WebView calls JavascriptInterface methods on a background thread, while
     * onPageStarted writes this field on the UI thread.
     */
    private volatile String mPageUrl;

    public BKWalletJSCallJava(BKWalletWeakReferenceContext weakReferenceContext) {
        this.mContext = weakReferenceContext;
    }

    @JavascriptInterface
    public String getRiskData() {
        return BKJFWalletBusinessUtils.getRiskDataJsonStr(mContext.getReference());
    }

    /** The page that the web view has started to show; only a wallet host's page gets the token. */
    void setPageUrl(String pageUrl) {
        mPageUrl = pageUrl;
    }

    @JavascriptInterface
    public String getToken() {
        // Before any page has started, the URL is null, isWalletHost returns false and the page
        // gets null.
        if (!BKJFWalletWebViewClient.isWalletHost(mPageUrl)) {
            return null;
        }
        return BKJFWalletConfigStore.getInstance(mContext.getReference()).getWalletToken();
    }

    @JavascriptInterface
    public String getBusinessData() {
        // Returns the "data" string extra of the Activity that launched the web view.
        return ((Activity) mContext.getReference()).getIntent().getStringExtra("data");
    }

    @JavascriptInterface
    public String getSDKVersion() {
        return BKJFWalletConstants.WalletVersion.WALLET_SDK_VERSION;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        Map<String, Object> deviceInfoMap = new HashMap<>();
        deviceInfoMap.put("deviceInfo", BKWalletBusiness.getAllDeviceInfo(mContext.getReference()));
        // Produces an object with a single "deviceInfo" key.
        JSONObject jsonObject = new JSONObject(deviceInfoMap);
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getPreTag(){
        // Returns the boolean as the string "true" or "false".
        return BKJFWalletConfigStore.getInstance(mContext.getReference()).isPreTag() + "";
    }

    @JavascriptInterface
    public void nativeBackContorller(boolean isBackPressIntercept) {
        this.isBackPressIntercept = isBackPressIntercept;
    }

    @JavascriptInterface
    public void preLoadingPop(){
        ((Activity) mContext.getReference()).finish();
    }

    /**
     * Native back handling reads this flag; its value is whatever the page last passed to
     * nativeBackContorller.
     */
    public boolean isBackPressIntercept() {
        return isBackPressIntercept;
    }
}
