/*
 * Kick payload holding a single user, a list of users, or both.
 */
package com.ke.live.im.entity;

import java.util.List;

/**
 * Users put out of the room by the anchor: one (userId) or several (userIds).
 */
public class KickPeople {
    public String userId;
    public List<String> userIds;

    public boolean isKicked(String user) {
        // Matches the single userId or any entry in the list. A null user is never kicked, and a
        // null list is skipped.
        return user != null && (user.equals(userId) || (userIds != null && userIds.contains(user)));
    }
}
