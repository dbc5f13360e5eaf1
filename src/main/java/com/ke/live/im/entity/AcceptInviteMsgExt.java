/*
 * Payload whose single field, userId, names the user who accepted the invitation.
 */
package com.ke.live.im.entity;

/**
 * A user accepted the invitation to speak.
 */
public class AcceptInviteMsgExt {
    public String userId;
}
