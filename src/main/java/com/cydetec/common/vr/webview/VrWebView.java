/*
 * Adds no behaviour to WebView; the two constructors allow creating it from code and from a
 * layout.
 */
package com.cydetec.common.vr.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The VR page's WebView.
 */
public class VrWebView extends WebView {
    public VrWebView(Context context) {
        super(context);
    }

    public VrWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
