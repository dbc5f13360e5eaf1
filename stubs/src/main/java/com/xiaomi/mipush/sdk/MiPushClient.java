// Stand-in for the Xiaomi push client (com.xiaomi.mipush.sdk.MiPushClient): Mi push runs only on
// Xiaomi phones, which this host is not; registering sends nothing, and the register result comes
// (by broadcast to the app's PushMessageReceiver) only when a test sends it.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public final class MiPushClient {
    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void unregisterPush(Context context) {
    }
}
