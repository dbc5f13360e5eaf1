/*
 * Places the custom view that WebView hands over for full-screen video in the WebView's parent, on
 * top of the page. It removes that view again when the page or the back key ends full screen.
 * mVideoView being non-null means full screen is on; isVideoFullscreen and onBackPressed read it,
 * and the toggle callback hears each change.
 */
package com.cydetec.common.vr.webview;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * WebChromeClient that shows a page's full-screen video over the page (in the page's parent
 * view), with a loading view while the video prepares, and tells when full screen starts and ends.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View mLoadingView;
    private final WebView mWebView;
    private View mVideoView;
    private CustomViewCallback mVideoViewCallback;
    private ToggledFullscreenCallback mToggledFullscreenCallback;

    public VideoEnabledWebChromeClient(View loadingView, WebView webView) {
        mLoadingView = loadingView;
        mWebView = webView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        mToggledFullscreenCallback = callback;
    }

    public boolean isVideoFullscreen() {
        return mVideoView != null;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one video view can be shown at a time, so a second request is refused at once by
        // telling WebView the view is hidden.
        if (mVideoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Without a ViewGroup parent there is nowhere to put the video, so the request is refused
        // the same way.
        if (mWebView == null || !(mWebView.getParent() instanceof ViewGroup)) {
            callback.onCustomViewHidden();
            return;
        }
        // The view and callback are kept for onHideCustomView. The view is added last at
        // match-parent size, so in a stacking parent it covers the page.
        mVideoView = view;
        mVideoViewCallback = callback;
        ((ViewGroup) mWebView.getParent()).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A repeated hide, or a hide with no view shown, does nothing.
        if (mVideoView == null) {
            return;
        }
        if (mVideoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        }
        // WebView is told the view is gone. The fields are cleared before the toggle callback, so
        // isVideoFullscreen already returns false when that callback runs.
        if (mVideoViewCallback != null) {
            mVideoViewCallback.onCustomViewHidden();
        }
        mVideoView = null;
        mVideoViewCallback = null;
        if (mToggledFullscreenCallback != null) {
            mToggledFullscreenCallback.toggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // With a null loading view, the default of WebChromeClient is used.
        return mLoadingView != null ? mLoadingView : super.getVideoLoadingProgressView();
    }

    /** The page's file input (older WebViews call this form). */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The chooser is answered with null at once, so the page's file input ends with no file
        // instead of waiting.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
    }

    /** Leaves full screen when shown; true when it was. */
    public boolean onBackPressed() {
        // Lets the host close the video on back before it handles back itself.
        if (mVideoView != null) {
            onHideCustomView();
            return true;
        }
        return false;
    }
}
