/*
 * Callback for code that wants to hear when the long connection comes up or drops.
 */
package com.cydetec.sdk.mars;

public interface MarsConnectionChangedListener {
    /**
     * 长连接状态回调
     *
     * @param isConnected boolean 是否以建立连接
     */
    void onMarsConnectionChanged(boolean isConnected);
}
