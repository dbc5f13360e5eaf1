/*
 * Registers and clears a listener for invalid logins; unregistering takes no argument.
 */
package com.cydetec.sdk.cmq.itf;

public interface INetMonitor {
    void registerLoginSignatureListener(LoginSignatureListener loginSignatureListener);

    void unregisterLoginSignatureListener();
}
