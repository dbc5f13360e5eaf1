/*
 * Public fields set directly: operation type, room and user ids, publish and subscribe URLs.
 */
package com.ke.live.controller.entity;

public class ShareSandTableBody {

    public int operationType;
    public String roomId;
    public String userId;
    public String publishUrl;
    public String subscribeUrl;
}
