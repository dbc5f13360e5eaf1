/*
 * Holds a level number and an avatar frame read-only; without setters they default to 0 and null.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** The user's level in the growth center and its avatar frame. */
public class UserLevelInfo implements Serializable {
    private int level;
    private String avatarFrame;

    public int getLevel() {
        return level;
    }

    public String getAvatarFrame() {
        return avatarFrame;
    }
}
