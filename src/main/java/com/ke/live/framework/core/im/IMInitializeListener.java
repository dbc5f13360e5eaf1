/*
 * Base callback with empty success and error methods, so a subclass overrides only the outcomes it
 * needs.
 */
package com.ke.live.framework.core.im;

public class IMInitializeListener {

    public void onSuccess() {}
    public void onError(int code, String msg) {}
}
