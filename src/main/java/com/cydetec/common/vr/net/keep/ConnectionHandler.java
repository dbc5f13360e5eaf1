/*
 * onConnect and onMessage both receive the parsed CommandResult, while onClosed and onFailure
 * carry nothing.
 */
package com.cydetec.common.vr.net.keep;

/**
 * Receives the keep-alive connection's events.
 */
public interface ConnectionHandler {
    void onConnect(CommandResult commandResult);

    void onMessage(CommandResult commandResult);

    void onClosed();

    void onFailure();
}
