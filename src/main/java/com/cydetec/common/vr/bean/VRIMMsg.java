/*
 * Plain record; its ids are strings here, unlike the long ids of Msg.
 */
package com.cydetec.common.vr.bean;

/**
 * A voice message of a VR tour's conversation.
 */
public class VRIMMsg {
    public String convId;
    public String msgId;
    public String ucid;
    public String url;
    public int duration;
}
