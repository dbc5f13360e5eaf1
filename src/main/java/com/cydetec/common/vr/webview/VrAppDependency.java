package com.cydetec.common.vr.webview;

/**
 * The host's app actions for a VR page, handed in by VrBase.setAppDependency.
 */
public interface VrAppDependency {

    interface CallBack<T> {
    }
}
