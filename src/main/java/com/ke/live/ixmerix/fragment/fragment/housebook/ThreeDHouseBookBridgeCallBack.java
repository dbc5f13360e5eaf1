/*
 * Connects a web page's JS bridge to native code for the 3D house book screen. URLs sent by the
 * page go to the listener given at construction, and static data requests are answered from the
 * data callback on the IxmeRixInitializer singleton. The close, call-and-back and share actions
 * are empty, so those page calls have no effect.
 */
package com.ke.live.ixmerix.fragment.fragment.housebook;

import android.webkit.WebView;

import com.ke.live.basemodule.init.IxmeRixInitializer;
import com.ke.live.basemodule.tools.LLog;
import com.cydetec.common.vr.browser.BaseJsBridgeCallBack;
import com.cydetec.common.vr.browser.BaseShareEntity;

public class ThreeDHouseBookBridgeCallBack implements BaseJsBridgeCallBack {

    private WebView mWebView;
    private OnH5UriComeListener onH5UriComeListener;

    public ThreeDHouseBookBridgeCallBack(WebView mWebView, OnH5UriComeListener onH5UriComeListener) {
        this.mWebView = mWebView;
        this.onH5UriComeListener = onH5UriComeListener;
    }

    @Override
    public void closeWebInNative(String actionName) {

    }

    @Override
    public void actionWithUrlInNative(String url) {
        // With no listener, the URL from the page is dropped without notice.
        if (onH5UriComeListener != null) {
            onH5UriComeListener.onUrlCome(url);
        }
    }

    @Override
    public String getStaticData() {
        // When no data callback is registered, the page gets an empty string rather than null, and
        // an error is logged.
        if (IxmeRixInitializer.Companion.inst().getDataCallback() != null) {
            return IxmeRixInitializer.Companion.inst().getDataCallback().getStaticData();
        } else {
            LLog.e("ThreeDHouseBook", "staticData is null");
            return "";
        }
    }

    @Override
    public void callAndBackInNative(String param1, String param2) {

    }

    @Override
    public void actionShareInNative(BaseShareEntity shareEntity) {

    }

    /**
     * Implemented by the screen that hosts the web view to react to URLs the page sends.
     */
    public interface OnH5UriComeListener {
        void onUrlCome(String url);
    }
}
