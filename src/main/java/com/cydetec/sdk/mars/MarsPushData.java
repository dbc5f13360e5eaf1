/*
 * A mutable pair of command id and body; the empty constructor leaves cmdId at 0 and data null.
 */
package com.cydetec.sdk.mars;

/**
 * Data that the server pushed over the long link: its command id and its (msgpack) body.
 */
public class MarsPushData {

    public int cmdId;
    public byte[] data;

    public MarsPushData() {
    }

    public MarsPushData(int cmdId, byte[] data) {
        this.cmdId = cmdId;
        this.data = data;
    }
}
