/*
 * An immutable carrier of the token a registration produced, passed to whoever listens for it.
 */
package com.cydetec.sdk.push.client.huawei;

/**
 * The token that the Huawei push service gave the device.
 */
public class HuaweiRegisterEvent {
    public final String token;

    public HuaweiRegisterEvent(String token) {
        this.token = token;
    }
}
