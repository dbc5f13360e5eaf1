/*
 * A Handler that holds its view only weakly, so pending messages do not keep the view alive;
 * getView returns null once the view has been collected.
 */
package com.ke.training.helper;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class HandlerWrapper<V> extends Handler {
    private WeakReference<V> mView;

    public HandlerWrapper(V view) {
        mView = new WeakReference<V>(view);
    }

    public V getView() {
        return mView != null ? mView.get() : null;
    }
}
