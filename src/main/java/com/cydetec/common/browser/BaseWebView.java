/*
 * Adds no behaviour of its own. Each of the three constructors passes straight to the matching
 * WebView constructor, so the view can be built in code or inflated from XML.
 */
package com.cydetec.common.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The library's WebView base.
 */
public class BaseWebView extends WebView {
    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context) {
        super(context);
    }
}
