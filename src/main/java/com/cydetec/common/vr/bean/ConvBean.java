/*
 * Plain data: a conversation id with the list of its member records, and no logic.
 */
package com.cydetec.common.vr.bean;

import java.util.List;

/**
 * An IM conversation and its members.
 */
public class ConvBean {
    public long convId;
    public List<ShortUserInfo> members;
}
