package com.cydetec.common.vr.webview;

/**
 * What the VR pages ask of the host app.
 */
public abstract class VrJsBridgeCallBack {
}
