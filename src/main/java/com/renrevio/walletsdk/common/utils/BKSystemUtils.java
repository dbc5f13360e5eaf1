/*
 * Thin readers of two keys of the store's extra facts. Each call goes through getInstance, which
 * may also set up the SDK config on first use, and gives "" when the key was not handed in.
 */
package com.renrevio.walletsdk.common.utils;

import android.content.Context;

import com.renrevio.walletsdk.common.info.BKJFWalletConfigStore;

/**
 * The host app's facts that it hands in through BKJFWalletConfigStore.setupExtraInfo.
 */
public class BKSystemUtils {

    /** The client type the host app named ("clientType"), or "". */
    public static String getClientType(Context context) {
        return BKJFWalletConfigStore.getInstance(context).getExtraInfo("clientType");
    }

    /** The scheme prefix by which the wallet links back to the host app ("schemePre"), or "". */
    public static String getSchemePre(Context context) {
        return BKJFWalletConfigStore.getInstance(context).getExtraInfo("schemePre");
    }
}
