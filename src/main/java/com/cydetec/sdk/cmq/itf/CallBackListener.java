/*
 * Callback pair that hands a caller either a typed result or a CmqException.
 */
package com.cydetec.sdk.cmq.itf;

import com.cydetec.sdk.cmq.bean.CmqException;

public interface CallBackListener<T> {
    void onResponse(T t);

    void onError(CmqException e);
}
