/*
 * Adds a setter for the host's explain dependency and a key hook, so the bridge can act on key
 * presses in the page's WebView.
 */
package com.cydetec.common.vr.itf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.cydetec.common.vr.dependency.VrExplainDependency;

/**
 * Handles the VR page's explain (recorded audio tour) actions through the host's VrExplainDependency.
 */
public interface VrExplainBridgeCallback extends BaseVrBridgeCallback {

    void setVrExplainDependency(VrExplainDependency dependency);

    boolean onKeyDown(WebView webView, int keyCode, KeyEvent event);
}
