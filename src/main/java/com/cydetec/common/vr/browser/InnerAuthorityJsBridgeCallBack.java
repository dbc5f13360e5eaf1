/*
 * Each native call gets a HybridBridge.NativeResultCallBack to report its outcome, except
 * onSuccess, which takes the data and the name of the success callback directly. isShowTitle
 * arrives as a string, not a boolean.
 */
package com.cydetec.common.vr.browser;

/**
 * Calls of the VR bridge whose results go back to the page through the named JavaScript function.
 */
public interface InnerAuthorityJsBridgeCallBack {
    void onSuccess(String data, String successCallback);

    void showTitleBarInNative(String isShowTitle, HybridBridge.NativeResultCallBack callBack);

    void copyStringInNative(String value, HybridBridge.NativeResultCallBack callBack);

    void saveImageBase64InNative(String data, HybridBridge.NativeResultCallBack callBack);

    void saveImageUrlInNative(String url, HybridBridge.NativeResultCallBack callBack);

    void setPageTitleInNative(String title, HybridBridge.NativeResultCallBack callBack);
}
