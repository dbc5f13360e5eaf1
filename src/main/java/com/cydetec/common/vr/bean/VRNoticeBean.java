/*
 * Plain record: a long conversation id and an int action code.
 */
package com.cydetec.common.vr.bean;

/**
 * A notice of the IM about a conversation (action 2: its reminder was closed).
 */
public class VRNoticeBean {
    public long conv_id;
    public int action;
}
