// Stand-in for the Vivo push client (com.vivo.push.PushClient): Vivo push runs only on Vivo phones,
// which this host is not: it is not supported, and turning it on fails (state 101).
package com.vivo.push;

import android.content.Context;

public class PushClient {
    public static final int STATE_UNSUPPORTED = 101;
    private static final PushClient sInstance = new PushClient();

    public static PushClient getInstance(Context context) {
        return sInstance;
    }

    public void initialize() {
    }

    public boolean isSupport() {
        return false;
    }

    public String getRegId() {
        return null;
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_UNSUPPORTED);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(STATE_UNSUPPORTED);
    }
}
