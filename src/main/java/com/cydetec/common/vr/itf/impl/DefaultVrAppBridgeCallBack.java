/*
 * Forwards actions and lifecycle callbacks to an optional VrAppDependency supplied through
 * setVrAppDependency. Until a dependency is set, every forwarding method does nothing and doAction
 * returns null. The RTC jsbridge methods always return false and permission results are ignored,
 * so this class handles no RTC URLs itself.
 */
package com.cydetec.common.vr.itf.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.cydetec.common.vr.client.FakeWebView;
import com.cydetec.common.vr.itf.VrAppBridgeCallback;
import com.cydetec.common.vr.itf.VrRtcBridgeCallBack;
import com.cydetec.common.vr.webview.VrAppDependency;

/**
 * Vr app 桥接方法默认实现类
 */
public class DefaultVrAppBridgeCallBack implements VrAppBridgeCallback {

    /**
     * Set only through setVrAppDependency; while it is null, every forwarding method below is a
     * no-op.
     */
    private VrAppDependency mVrAppDependency;

    @Override
    public Object doAction(String action, Bundle bundle) {
        // The dependency's result is returned unchanged, so null means either that no dependency
        // is set or that the dependency itself returned null.
        if (mVrAppDependency != null){
            return mVrAppDependency.doAction(action, bundle);
        }
        return null;
    }

    @Override
    public <T> void doActionWithCallBack(String action, VrAppDependency.CallBack<T> callBack) {
        // With no dependency the callback is never invoked, so a caller waiting on it gets no
        // answer at all.
        if (mVrAppDependency != null){
            mVrAppDependency.doActionWithCallBack(action, callBack);
        }
    }

    /**
     * 设置bridge实现类
     * @param vrAppDependency 实现类
     */
    @Override
    public void setVrAppDependency(VrAppDependency vrAppDependency) {
        // Replaces any earlier dependency; passing null switches all forwarding off again.
        this.mVrAppDependency = vrAppDependency;
    }

    /**
     * onStart()生命周期回调
     */
    @Override
    public void onStart() {
        if (mVrAppDependency != null){
            mVrAppDependency.onStart();
        }
    }

    /**
     * onPause()生命周期回调
     */
    @Override
    public void onPause() {
        if (mVrAppDependency != null){
            mVrAppDependency.onPause();
        }
    }

    /**
     * onResume()生命周期回调
     */
    @Override
    public void onResume() {
        if (mVrAppDependency != null){
            mVrAppDependency.onResume();
        }
    }

    /**
     * onStop()生命周期回调
     */
    @Override
    public void onStop() {
        if (mVrAppDependency != null){
            mVrAppDependency.onStop();
        }
    }

    /**
     * onDestory()生命周期回调
     */
    @Override
    public void onDestory(Context context) {
        if (mVrAppDependency != null){
            mVrAppDependency.onDestory(context);
        }
    }

    /**
     * onDestroyView()生命周期回调
     */
    @Override
    public void onDestroyView() {
        if (mVrAppDependency != null){
            mVrAppDependency.onDestroyView();
        }
    }

    /**
     * onActivityResult()生命周期回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (mVrAppDependency != null){
            mVrAppDependency.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * VR SDK通知宿主VR场景RTC相关的jsbridge事件处理
     * @param context 上下文
     * @param url 自定义jsbridge URL
     * @param callback 回调方法
     */
    @Override
    public boolean doRtcActionUrl(Context context, WebView webview, String url, String callback, VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback) {
        // do nothing
        return false;
    }

    /**
     * VR SDK通知宿主VR场景RTC相关的jsbridge事件处理
     * @param context 上下文
     * @param url 自定义jsbridge URL
     * @param callback 回调方法
     */
    @Override
    public boolean doRtcActionUrlInProcess(Context context, FakeWebView webview, String url, String callback, VrRtcBridgeCallBack.RequestPermissionsCallback mPermissionCallback) {
        // do nothing
        return false;
    }

    /**
     * No permission request is made by this class, so there is no result to act on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, boolean shouldShowRationale) {
        // do nothing
    }
}
