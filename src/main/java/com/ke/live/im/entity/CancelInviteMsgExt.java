/*
 * Payload whose only field, userId, names the user whose invitation was withdrawn.
 */
package com.ke.live.im.entity;

/**
 * The anchor withdrew the invitation to speak.
 */
public class CancelInviteMsgExt {
    public String userId;
}
