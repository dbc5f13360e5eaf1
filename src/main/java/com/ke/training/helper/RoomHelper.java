/*
 * Returns the first room user whose userId equals the given id, skipping null entries. It returns
 * null when the list is null or nothing matches.
 */
package com.ke.training.helper;

import android.text.TextUtils;

import com.ke.live.im.entity.RoomUser;

import java.util.List;

public class RoomHelper {

    public static RoomUser getRoomUserById(String userId, List<RoomUser> roomUserList) {
        if (roomUserList == null) {
            return null;
        }

        for (RoomUser user : roomUserList) {
            if (user == null) {
                continue;
            }

            // TextUtils.equals treats two nulls as equal, so a null userId matches a user whose
            // userId is also null.
            if (TextUtils.equals(userId, user.userId)) {
                return user;
            }
        }

        return null;
    }
}
