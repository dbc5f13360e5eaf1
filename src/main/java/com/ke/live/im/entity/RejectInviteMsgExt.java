/*
 * Carries only the declining user's id, as one public String field.
 */
package com.ke.live.im.entity;

/**
 * A user declined the invitation to speak.
 */
public class RejectInviteMsgExt {
    public String userId;
}
