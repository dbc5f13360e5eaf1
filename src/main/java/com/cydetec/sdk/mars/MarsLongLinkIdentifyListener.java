/*
 * Callback that receives the raw bytes of the long link's sign-in response.
 */
package com.cydetec.sdk.mars;

public interface MarsLongLinkIdentifyListener {

    void onMarsLongLinkIdentifyResponse(byte[] identifyBuf);
}
