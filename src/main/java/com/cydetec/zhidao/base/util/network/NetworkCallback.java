/*
 * Passes the given object straight to BaseCallbackAdapter's constructor and adds nothing of its
 * own.
 */
package com.cydetec.zhidao.base.util.network;

/**
 * BaseCallbackAdapter under the name that the screens use for it.
 */
public class NetworkCallback<T, O> extends BaseCallbackAdapter<T, O> {

    public NetworkCallback(O object) {
        super(object);
    }
}
