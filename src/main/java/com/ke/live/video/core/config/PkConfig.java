/*
 * Holds one flag; reset has the same effect as setConnected(false), and the flag starts false.
 */
package com.ke.live.video.core.config;

/** Whether the room is connected to another anchor's room (a PK). */
public class PkConfig implements BaseLiveConfig {
    private boolean connected;

    public boolean isConnected() { return connected; }
    public void setConnected(boolean connected) { this.connected = connected; }
    public void reset() { connected = false; }
}
