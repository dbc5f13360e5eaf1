// Stand-in for the alliance platform's function registry (com.lianjian.alliance.sdk): the host
// platform app registers its native functions (such as its share panel) here. This app is no such
// host, so no function is registered and a call ends in an Error, as the caller expects.
package com.lianjian.alliance.sdk;

import android.app.Activity;

public final class PlatformFuncRegistry {
    public static final PlatformFuncRegistry INSTANCE = new PlatformFuncRegistry();

    private PlatformFuncRegistry() {
    }

    public void callShare(Activity activity, String sharePath) {
        throw new kotlin.NotImplementedError("no platform share function in this app: " + sharePath);
    }
}
