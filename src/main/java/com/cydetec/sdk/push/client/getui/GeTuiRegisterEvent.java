/*
 * Immutable EventBus message carrying a GeTui client id to GeTuiPushClient.
 */
package com.cydetec.sdk.push.client.getui;

public class GeTuiRegisterEvent {

    public final String clientId;

    public GeTuiRegisterEvent(String clientId) {
        this.clientId = clientId;
    }
}
