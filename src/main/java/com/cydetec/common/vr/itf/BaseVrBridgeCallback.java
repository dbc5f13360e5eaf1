/*
 * Common contract that the app, explain, IM and RTC bridges extend: two url handlers, one taking a
 * real WebView and one a FakeWebView, plus the host screen's lifecycle, activity result and
 * permission result callbacks. The host has to forward each of these to the bridge.
 */
package com.cydetec.common.vr.itf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.cydetec.common.vr.client.FakeWebView;

/**
 * A handler of the VR page's action urls ("scheme://rtc/...", "scheme://explain/..."), in the
 * page's process (WebView) or for a page in another process (FakeWebView), with the page's
 * lifecycle.
 */
public interface BaseVrBridgeCallback {
    boolean doRtcActionUrl(Context context, WebView webView, String url, String callback,
                           VrRtcBridgeCallBack.RequestPermissionsCallback permissionsCallback);

    boolean doRtcActionUrlInProcess(Context context, FakeWebView fakeWebView, String url, String callback,
                                    VrRtcBridgeCallBack.RequestPermissionsCallback permissionsCallback);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestory(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean isInWebPage);
}
