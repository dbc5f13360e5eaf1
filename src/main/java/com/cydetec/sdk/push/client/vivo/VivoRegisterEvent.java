/*
 * An immutable carrier of the register id a registration produced, passed to whoever listens for
 * it.
 */
package com.cydetec.sdk.push.client.vivo;

/**
 * The register id that the Vivo push service gave the device.
 */
public class VivoRegisterEvent {
    public final String registerId;

    public VivoRegisterEvent(String registerId) {
        this.registerId = registerId;
    }
}
