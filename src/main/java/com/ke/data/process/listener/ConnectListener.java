package com.ke.data.process.listener;

/**
 * State of the link between the main process and a sub process.
 */
public interface ConnectListener {
    /** The link is up; isServiceRestart is true when it came back after a loss. */
    void onConnected(boolean isServiceRestart);

    /** The other process died. */
    void onConnectDied();

    /** The link went down; isFinish is true when it was a reconnect that dropped. */
    void onDisconnected(boolean isFinish);
}
