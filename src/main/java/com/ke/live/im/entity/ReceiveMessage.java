/*
 * Adds two public fields to Message and no methods; everything else is inherited.
 */
package com.ke.live.im.entity;

/**
 * A message as it arrives from the room's IM group or the history list: the base message with its
 * request type (1 chat, 2 control, 3 custom, 4 timed) and the server time in seconds.
 */
public class ReceiveMessage extends Message {
    public int requestMsgType;
    public long timestamp;
}
