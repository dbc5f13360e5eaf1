/*
 * Abstract class with five required hooks and one optional one. changeTitleBarStyle does nothing
 * unless overridden, so hosts without a styled title bar can leave it alone.
 */
package com.cydetec.common.browser;

import com.cydetec.common.browser.model.BaseShareEntity;

/**
 * What the page asks of the app through HybridBridge.
 */
public abstract class AbBaseJsBridgeCallBack {
    public abstract String getStaticData();

    public abstract void actionShareInNative(BaseShareEntity shareEntity);

    public abstract void actionWithUrlInNative(String url);

    public abstract void callAndBackInNative(String actionUrl, String functionName);

    public abstract void closeWebInNative(String msg);

    public void changeTitleBarStyle(String style) {
    }
}
