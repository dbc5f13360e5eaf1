// Stand-in for the Oppo push SDK (com.coloros.mcssdk.PushManager): Oppo push runs only on Oppo
// phones, which this host is not: it is not supported, and registering answers a failure.
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

public class PushManager {
    public static final int CODE_UNSUPPORTED = -1;
    private static final PushManager sInstance = new PushManager();

    public static PushManager getInstance() {
        return sInstance;
    }

    public static boolean isSupportPush(Context context) {
        return false;
    }

    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.onRegister(CODE_UNSUPPORTED, null);
    }

    /**
     * The body is empty here, so nothing is unregistered and onUnRegister is never called, unlike
     * Oppo's SDK.
     */
    public void unRegister() {
    }
}
