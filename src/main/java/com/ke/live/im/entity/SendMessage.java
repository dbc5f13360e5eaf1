/*
 * Extends Message with a request type and turns the whole object into JSON through
 * GsonUtils.toJson.
 */
package com.ke.live.im.entity;

import com.ke.live.utils.GsonUtils;

/**
 * A message the user sends to the room, posted to the server as JSON.
 */
public class SendMessage extends Message {
    public int requestMsgType;

    /**
     * toJosn delegates here, so both names always give the same text.
     */
    public String toJson() {
        return GsonUtils.toJson(this);
    }

    /**
     * The same JSON as toJson; the IM text element path calls it under this name.
     */
    public String toJosn() {
        return toJson();
    }
}
