/*
 * All three callbacks have empty bodies, so a subclass overrides only the ones it needs and the
 * others ignore their calls.
 */
package com.ke.data.process.listener;

/**
 * A ConnectListener that does nothing: a caller overrides only the states it wants to hear of.
 */
public class ConnectListenerAdapter implements ConnectListener {
    @Override
    public void onConnected(boolean isServiceRestart) {
    }

    @Override
    public void onConnectDied() {
    }

    @Override
    public void onDisconnected(boolean isFinish) {
    }
}
