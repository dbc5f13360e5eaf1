/*
 * Package-private, so only classes in this package can implement or call it. Results return
 * through a NativeResultCallBack or, for onExpire, onSuccess and onDeny, through the named
 * JavaScript function. setRightButtonInNative receives beans that have already been parsed.
 */
package com.cydetec.common.browser;

import com.cydetec.common.browser.model.BaseRightButtonBean;

import java.util.List;

/**
 * Calls of the bridge that need a token, answered by AuthorityWebViewFragment; the results go back
 * to the page through the named JavaScript function.
 */
interface InnerAuthorityJsBridgeCallBack {
    void setPageTitleInNative(String title, HybridBridge.NativeResultCallBack callBack);

    void onExpire(String data, String errorCallback);

    void onSuccess(String data, String successCallback);

    void onDeny(String data, String errorCallback);

    void copyStringInNative(String value, HybridBridge.NativeResultCallBack callBack);

    void saveImageBase64InNative(String data, HybridBridge.NativeResultCallBack callBack);

    void saveImageUrlInNative(String data, HybridBridge.NativeResultCallBack callBack);

    void setRightButtonInNative(List<BaseRightButtonBean> beans);
}
