/*
 * Holds a user's id, nickname, avatar, permission level and extra info as mutable fields. release
 * clears them in place, and toString prints each of them.
 */
package com.ke.live.basemodule.module

class UserBean(
    var userId: String?,
    var nickname: String?,
    var avatar: String?,
    var userPermission: Int = 0,
    var extInfo: String? = ""
) {
    class ExtInfo(
        var profile: String?
    ) {
        override fun toString(): String {
            return "ExtInfo(profile=$profile)"
        }
    }

    /**
     * Sets fields to empty strings and zero rather than null, so every holder of this same object
     * sees the cleared values.
     */
    fun release() {
        userId = ""
        nickname = ""
        avatar = ""
        userPermission = 0
        extInfo = ""
    }

    override fun toString(): String {
        return "UserBean(userId=$userId, nickName=$nickname, avatar=$avatar, userPermission=$userPermission, extInfo=$extInfo)"
    }
}
