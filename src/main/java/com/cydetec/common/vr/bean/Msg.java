/*
 * Read-only message record: it has no setters and no constructor arguments, so its private fields
 * can only be filled from outside by reflection, for example by a JSON parser, and the getters
 * just read them.
 */
package com.cydetec.common.vr.bean;

/**
 * An IM message: type (310: a house card), content and attributes (JSON), time of sending.
 */
public class Msg {
    private long convId;
    private long msgId;
    private int msgType;
    private long sendTime;
    private String msgContent;
    private String msgAttr;

    public long getConvId() {
        return convId;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgAttr() {
        return msgAttr;
    }
}
