/*
 * Adds to the base bridge a synchronous action that returns a value, and an asynchronous one that
 * answers through a typed callback.
 */
package com.cydetec.common.vr.itf;

import android.os.Bundle;

import com.cydetec.common.vr.webview.VrAppDependency;

/**
 * Hands the VR page's app actions to the host's VrAppDependency.
 */
public interface VrAppBridgeCallback extends BaseVrBridgeCallback {

    Object doAction(String action, Bundle bundle);

    <T> void doActionWithCallBack(String action, VrAppDependency.CallBack<T> callBack);

    void setVrAppDependency(VrAppDependency vrAppDependency);
}
