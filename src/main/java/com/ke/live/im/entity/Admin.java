/*
 * Three string fields read directly; none is required or checked.
 */
package com.ke.live.im.entity;

/**
 * An admin command of the room (a custom message): what the admin did, and to whom.
 */
public class Admin {
    public String command;
    public String userId;
    public String ext;
}
