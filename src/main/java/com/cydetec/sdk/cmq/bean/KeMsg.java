/*
 * A mutable holder pairing a frame header with its body bytes, which are not decoded.
 */
package com.cydetec.sdk.cmq.bean;

/**
 * One frame of the long link: its header (version, command, sequence, lengths) and its msgpack
 * body.
 */
public class KeMsg {
    public KeHeader header;
    public byte[] body;
}
