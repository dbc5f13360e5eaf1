/*
 * mSuccess tracks the latest load: onPageStarted sets it and onReceivedError clears it, so
 * isSuccess tells whether the current page failed. Each resource request first goes to the shared
 * cache interceptor when caching is on. It falls back to WebView's own loading when the
 * interceptor has no answer.
 */
package com.cydetec.common.vr.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.cache.WebViewCacheInterceptorInst;
import com.cydetec.common.vr.log.VrLog;

/**
 * The VR page's WebViewClient: answers the page's requests from the VR cache when it is on, opens
 * links of other schemes (tel:, app schemes) with the system, and tells whether the page loaded.
 */
public class VrWebViewClient extends WebViewClient {
    private final VrView mVrView;
    private boolean mSuccess = true;

    public VrWebViewClient(VrView vrView) {
        mVrView = vrView;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The flag is reset for each page, so an error on an earlier page does not mark a later
        // one as failed.
        mSuccess = true;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Any error reported here marks the load as failed until the next page starts.
        mSuccess = false;
        VrLog.d("VrWebViewClient error %s %s %s", errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (WebViewCacheInterceptorInst.getInstance().isCacheEnabled()) {
            WebResourceResponse response = WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            // A null answer means the cache has no copy, so WebView loads the resource itself.
            if (response != null) {
                return response;
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        // URLs without a scheme and web links stay in the WebView; returning false lets it load
        // them.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK allows starting the activity from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            (mVrView != null ? mVrView.getContext() : view.getContext()).startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app handles the scheme, the link is only logged, and returning true still
            // keeps the WebView from loading it.
            VrLog.d("no app for %s", url);
        }
        return true;
    }
}
