/*
 * Plain record of four public strings with no logic.
 */
package com.cydetec.common.vr.bean;

/**
 * A member of an IM conversation.
 */
public class ShortUserInfo {
    public String ucid;
    public String name;
    public String remark;
    public String avatar;
}
