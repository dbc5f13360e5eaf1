/*
 * Plain public fields with no logic; the ids are longs while the sender is kept as a string.
 */
package com.cydetec.common.vr.bean;

/**
 * A push that invites to an online tour: conversation, message, sender and house (JSON), and where
 * the chat opens.
 */
public class IMPushInfo {
    public long conv_id;
    public long msg_id;
    public String from_ucid;
    public String house_info;
    public String redirect_url;
    public String redirect_scheme;
}
