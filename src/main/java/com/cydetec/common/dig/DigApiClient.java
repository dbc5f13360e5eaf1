/*
 * Base class for the analytics upload clients. Subclasses decide where a batch is kept (storeData)
 * and when it goes out (sendData).
 */
package com.cydetec.common.dig;

import java.util.List;

import okhttp3.Interceptor;

/**
 * A client that uploads analytics events: postMethod hands a batch to the client, which stores it
 * (in memory or in its cache) and sends it, at once or later.
 */
public abstract class DigApiClient {
    boolean init;
    final DigUpload mUploadApi;

    /**
     * Builds the upload API once from the config and interceptors, then marks the client as
     * initialised.
     */
    DigApiClient(List<Interceptor> interceptors, DigConfig config) {
        mUploadApi = new DigUpload(config, interceptors);
        init = true;
    }

    abstract void sendData();

    abstract void storeData(DataWrapper dataWrapper);

    /**
     * The batch is stored before sendData runs, so the send can already see it.
     */
    public void postMethod(List<DigPostItemData> data, DigCallBack callBack, DigParams params) {
        storeData(new DataWrapper(params, data, callBack));
        sendData();
    }
}
