/*
 * Static rule checks with no state of their own.
 */
package com.cydetec.common.vr.base;

import android.text.TextUtils;

/**
 * Rules of the VR SDK.
 */
public final class VrLogic {
    private VrLogic() {
    }

    /**
     * Whether the helper screen that runs a VR page's request in the app's process
     * (VrActivityForResult) may close right after it: a web link opens a page of its own and brings
     * no result back; a request of the app's own scheme may.
     */
    public static boolean isActivityAutoCloseProcessIt(String topic) {
        return TextUtils.isEmpty(topic) || topic.startsWith("http://") || topic.startsWith("https://");
    }
}
