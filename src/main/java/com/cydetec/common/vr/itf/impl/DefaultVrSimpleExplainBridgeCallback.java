/*
 * Parses bridge URLs sent by a web page and drives a simple audio recorder through an injected
 * VrExplainDependency. Results go back to the page by loading "javascript:<callback>('<code>')",
 * where '0' means success. The URL host picks the action: startRecord, stopRecord or cancelRecord.
 * Both public entry points go through actionUrl, either wrapping a real WebView in DefaultWebView
 * or passing the FakeWebView as is. On API 23 and later, startRecord only requests RECORD_AUDIO;
 * the recorder is started later in onRequestPermissionsResult, from the callback name, limit and
 * web view saved in fields.
 */
package com.cydetec.common.vr.itf.impl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.cydetec.common.vr.base.VrBase;
import com.cydetec.common.vr.client.DefaultWebView;
import com.cydetec.common.vr.client.FakeWebView;
import com.cydetec.common.vr.client.WebViewDelegate;
import com.cydetec.common.vr.dependency.VrExplainDependency;
import com.cydetec.common.vr.dependency.impl.DefaultVrUploadDependencyImpl;
import com.cydetec.common.vr.itf.VrExplainBridgeCallback;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack;

public class DefaultVrSimpleExplainBridgeCallback implements VrExplainBridgeCallback {
    @SuppressWarnings("unused")
    private static final String TAG = "VrSimpleExplain";
    /**
     * Set only on the API 23+ startRecord path. Read later by the permission-result handler and by
     * the recorder callbacks.
     */
    private String mFunctionName;
    private VrExplainDependency mDependency;
    /**
     * Recording limit parsed from the maxSeconds query parameter. It is kept here because the
     * recorder starts only after the permission result arrives.
     */
    private int mMaxSecond;
    /**
     * Replaced on every actionUrl call and cleared in onDestory, so dialogs go to the caller of
     * the latest request.
     */
    private VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback;
    private WebViewDelegate mWebview;

    /**
     * 内部统一实现
     *
     * @param context            ctx
     * @param webView            自定义的webview
     * @param url                业务系统传递的url
     * @param callback           回调方法
     * @param mPermissionCallback 权限回调方法
     * @return boolean
     */
    private boolean actionUrl(Context context, final WebViewDelegate webView, String url,
                              final String callback,
                              VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback) {
        // Stored before the null check, so even a URL that is not handled changes the web view
        // that the permission handler writes to.
        mWebview = webView;
        Uri uri = Uri.parse(url);
        this.mPermissionCallback = mPermissionCallback;
        if (uri == null) {
            return false;
        }
        // The host, not the path, selects the action. For example, a URL with host startRecord and
        // query maxSeconds=60 records with a limit of 60.
        if (TextUtils.equals("startRecord", uri.getHost())) {
            int maxSeconds;
            try {
                // A missing parameter gives null, and Integer.parseInt(null) also throws
                // NumberFormatException. So a missing or non-numeric value replies '1' and the URL
                // still counts as handled.
                maxSeconds = Integer.parseInt(uri.getQueryParameter("maxSeconds"));
            } catch (NumberFormatException e) {
                webView.loadUrl("javascript:" + callback + "('1')");
                return true;
            }
            // Runtime permissions apply from this API level, so recording is deferred. Request
            // code 101 must match the check in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mPermissionCallback.doReqPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        101);
                mFunctionName = callback;
                mMaxSecond = maxSeconds;
                return true;
            }
            // Before API 23 the permission is granted at install, so recording starts at once.
            // Without a dependency, nothing starts and no reply is sent.
            if (mDependency != null) {
                mDependency.initSimpleVrRecorder(context.getApplicationContext());
                mDependency.startSimpleRecorder(maxSeconds,
                        new VrExplainDependency.ILJVRSimpleRecorderStartCallback() {
                            @Override
                            public void onError(int errorNo) {
                                webView.loadUrl("javascript:" + mFunctionName + "('" + errorNo + "')");
                            }

                            @Override
                            public void onSuccess() {
                                webView.loadUrl("javascript:" + mFunctionName + "('0')");
                            }
                        });
                // Replies '0' as soon as the start is issued. The recorder callbacks above may
                // then send a second code.
                webView.loadUrl("javascript:" + callback + "('0')");
            }
            return true;
        } else if (TextUtils.equals("stopRecord", uri.getHost())) {
            // Passes the uploadURL query value, which is null when absent. Both outcomes reach the
            // page through webView.post, using the stopRecord call's own callback name.
            if (mDependency != null) {
                mDependency.stopSimpleRecorder(uri.getQueryParameter("uploadURL"),
                        new DefaultVrUploadDependencyImpl() {
                            @Override
                            public void onError(final int errorNo) {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl("javascript:" + callback + "('" + errorNo + "')");
                                    }
                                });
                            }

                            @Override
                            public void onSuccess() {
                                webView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        webView.loadUrl("javascript:" + callback + "('0')");
                                    }
                                });
                            }

                            @Override
                            public void doCallback(int code, String message) {

                            }
                        });
            }
            return true;
        } else if (TextUtils.equals("cancelRecord", uri.getHost())) {
            // Cancel sends no reply to the page.
            if (mDependency != null) {
                mDependency.cancelSimpleRecorder();
            }
            return true;
        }
        // Any other host returns false, which reports that this handler did not take the URL.
        return false;
    }

    @Override
    public boolean doRtcActionUrl(Context context, WebView webView, String url, String callback,
                                  VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback) {
        return actionUrl(context, new DefaultWebView(webView), url, callback, mPermissionCallback);
    }

    @Override
    public boolean doRtcActionUrlInProcess(Context context, FakeWebView fakeWebView, String url, String callback,
                                           VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback) {
        return actionUrl(context, fakeWebView, url, callback, mPermissionCallback);
    }

    @Override
    public void onDestroyView() {
        // The recorder is released here. onDestory only drops references.
        if (mDependency != null) {
            mDependency.releaseSimpleRecorder();
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory(Context context) {
        mWebview = null;
        mPermissionCallback = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                           boolean shouldShowRequestPermissionRationale) {

        if (requestCode == 101) {
            // An empty result array means no decision was delivered. A fixed notice dialog is
            // shown, and the recorder is still started with the saved limit; its outcome is posted
            // to the saved callback.
            if (grantResults != null && grantResults.length == 0) {
                if (mPermissionCallback != null) {
                    mPermissionCallback.showPermissionsDialog("\u5f55\u97f3\u672a\u6388\u6743",
                            "\u4e3a\u4fdd\u8bc1\u60a8\u7684\u5e94\u7528\u80fd\u6b63\u5e38\u4f7f\u7528\u5f55\u97f3\u529f\u80fd\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u2014\u5e94\u7528\u2014\u6743\u9650\u7ba1\u7406\u4e2d\u5f00\u542f\u5f55\u97f3\u6743\u9650",
                            null);
                }
                if (mDependency != null && mWebview != null) {
                    mDependency.initSimpleVrRecorder(VrBase.getApplicationContext());
                    mDependency.startSimpleRecorder(mMaxSecond, new VrExplainDependency.ILJVRSimpleRecorderStartCallback() {
                        @Override
                        public void onError(final int errorNo) {
                            mWebview.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebview.loadUrl("javascript:" + mFunctionName + "('" + errorNo + "')");
                                }
                            });
                        }

                        @Override
                        public void onSuccess() {
                            mWebview.post(new Runnable() {
                                @Override
                                public void run() {
                                    mWebview.loadUrl("javascript:" + mFunctionName + "('0')");
                                }
                            });
                        }
                    });
                }
            } else if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mDependency != null && mWebview != null) {
                    mDependency.initSimpleVrRecorder(VrBase.getApplicationContext());
                    mDependency.startSimpleRecorder(mMaxSecond);
                }
                if (mWebview != null) {
                    mWebview.loadUrl("javascript:" + mFunctionName + "('0')");
                }
            } else {
                if (mWebview != null) {
                    mWebview.loadUrl("javascript:" + mFunctionName + "('1')");
                }
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(WebView webView, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setVrExplainDependency(VrExplainDependency dependency) {
        // Must be set before any recorder URL arrives. Until then, start, stop and cancel do
        // nothing but still return true.
        mDependency = dependency;
    }
}
