/*
 * Carries only the id of the user now on the main screen.
 */
package com.ke.live.im.entity;

/**
 * The user shown on the main screen changed.
 */
public class SwitchHomeScreenMsgExt {
    public String userId;
}
