/*
 * The same five methods as AbBaseJsBridgeCallBack, without changeTitleBarStyle. As an interface
 * with no defaults, it requires implementers to supply every method.
 */
package com.cydetec.common.browser;

import com.cydetec.common.browser.model.BaseShareEntity;

/**
 * What the page asks of the app through HybridBridge; use AbBaseJsBridgeCallBack for new code.
 */
@Deprecated
public interface BaseJsBridgeCallBack {
    String getStaticData();

    void actionShareInNative(BaseShareEntity shareEntity);

    void actionWithUrlInNative(String url);

    void callAndBackInNative(String actionUrl, String functionName);

    void closeWebInNative(String msg);
}
