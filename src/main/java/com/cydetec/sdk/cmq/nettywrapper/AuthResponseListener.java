/*
 * Receives the raw body of the long-link authentication reply, which is command 255.
 */
package com.cydetec.sdk.cmq.nettywrapper;

public interface AuthResponseListener {
    void onNettyLongLinkAuthResponse(byte[] data);
}
