/*
 * Listener registered with setUserVoiceVolumeCallback, together with its delivery interval.
 */
package com.cydetec.common.vr.rtc;

/**
 * Receives the users' voice volumes as JSON (a UserVoiceVolumeBean).
 */
public interface UserVoiceVolumeCallback {
    void onUserVoiceVolume(String json);
}
