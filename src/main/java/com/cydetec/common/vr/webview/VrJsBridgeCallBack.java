/*
 * Abstract, so the host must implement every request: opening urls and web views, sharing, event
 * reporting and sensors. It also supplies the cookie, token, user agent and static data that the
 * pages read.
 */
package com.cydetec.common.vr.webview;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydetec.common.vr.bean.VRDigEventBean;
import com.cydetec.common.vr.browser.BaseShareEntity;

/**
 * What the VR pages ask of the host app; the host hands one in (InitSdk.initVrWebViewActivity).
 */
public abstract class VrJsBridgeCallBack {

    /** Opens an action url of the page that the SDK itself does not handle. */
    public abstract void doActionUrl(Context context, String url);

    /**
     * Receives an event record that a VR page reports.
     */
    public abstract void onDigEvent(VRDigEventBean digEventBean);

    public abstract void doShare(Context context, BaseShareEntity shareEntity);

    public abstract void startWebView(Context context, String url);

    public abstract void initSensors(WebView webView);

    /** The host's static data (user, device, scheme) as JSON. */
    public abstract String getStaticData();

    public abstract String getCookie();

    public abstract String getToken();

    /**
     * Receives the WebView's settings and returns the user agent string for the page.
     */
    public abstract String getUserAgent(WebSettings webSettings);
}
