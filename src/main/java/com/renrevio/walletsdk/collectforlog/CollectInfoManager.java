/*
 * Fills a new record's client and device fields: the client type and device id from the config
 * store's extra info, the SDK version constant, the build's brand and release, and the current
 * time in milliseconds since the epoch. action and data stay null for the caller to set.
 */
package com.renrevio.walletsdk.collectforlog;

import android.content.Context;
import android.os.Build;

import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;
import com.renrevio.walletsdk.constant.BKJFWalletConstants;

/**
 * Starts a log record with the facts of the client and the device.
 */
public class CollectInfoManager {

    /** A new record without action and data, or null without a context. */
    public static CollectRequestBean getCollectInfo(Context context) {
        if (context == null) {
            return null;
        }
        BKJFWalletConfigStore store = BKJFWalletConfigStore.getInstance(context);
        CollectRequestBean bean = new CollectRequestBean();
        bean.clientType = store.getExtraInfo("clientType");
        bean.appDeviceId = store.getExtraInfo("appDeviceId");
        bean.sdkVersion = BKJFWalletConstants.WalletVersion.WALLET_SDK_VERSION;
        bean.deviceBrand = Build.BRAND;
        bean.osVersion = Build.VERSION.RELEASE;
        bean.time = System.currentTimeMillis();
        return bean;
    }
}
