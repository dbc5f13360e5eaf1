/*
 * Names the invited user and, through micType, the kind of mic.
 */
package com.ke.live.im.entity;

/**
 * The anchor invites a user to speak (camera: micType 2, voice: 1).
 */
public class InviteMsgExt {
    public String userId;
    public int micType;
}
