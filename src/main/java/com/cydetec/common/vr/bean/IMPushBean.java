/*
 * Plain data pairing a pushed message with the conversation it belongs to.
 */
package com.cydetec.common.vr.bean;

/**
 * An IM message pushed to the app, with its conversation.
 */
public class IMPushBean {
    public ConvBean convBean;
    public Msg msg;
}
