/*
 * The lifecycle calls pass the VR host's own lifecycle on to the app. doAction returns its result
 * directly, while doActionWithCallBack delivers a typed result later.
 */
package com.cydetec.common.vr.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The host's app actions for the VR pages (cookies, app data), handed in by VrBase.setAppDependency.
 */
public interface VrAppDependency {

    /**
     * Receives the result of doActionWithCallBack, with its type chosen by the caller.
     */
    interface CallBack<T> {
        void onCallBack(T result);
    }

    Object doAction(String action, Bundle bundle);

    <T> void doActionWithCallBack(String action, CallBack<T> callBack);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroyView();

    void onDestory(Context context);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
