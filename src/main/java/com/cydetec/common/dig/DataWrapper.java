/*
 * Bundles what DigApiClient.postMethod receives into one object, which storeData keeps until
 * sendData uploads it.
 */
package com.cydetec.common.dig;

import java.util.List;

/**
 * One batch handed to a dig client: the public (device and user) params, the events, the callback
 * told of the result, and the upload policy of the client that stores it.
 */
class DataWrapper {
    final DigParams mPublicData;
    final List<DigPostItemData> mPrivateData;
    final DigCallBack mCallBack;
    /**
     * This field is not final and not set by the constructor, so it stays 0 until someone sets it
     * after creation.
     */
    int mUpLoadPolicy;

    DataWrapper(DigParams publicData, List<DigPostItemData> privateData, DigCallBack callBack) {
        mPublicData = publicData;
        mPrivateData = privateData;
        mCallBack = callBack;
    }
}
