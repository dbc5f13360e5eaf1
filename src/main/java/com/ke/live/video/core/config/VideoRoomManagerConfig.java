/*
 * One process-wide instance holds the sub-configs. They are created once and declared final, so a
 * caller may keep a reference to any of them. Role and the user ids are plain mutable fields.
 * isAnchor derives only from role, and two token-listener slots of different types sit side by
 * side, each with its own getter and setter.
 */
package com.ke.live.video.core.config;

import com.cydetec.zhidao.live.utils.video.core.TokenOutOfDateListener;
import com.ke.live.video.core.TokenOutDateListener;
import com.tencent.trtc.TRTCCloudDef;

/** The process-wide settings of the video room: role, users, the video/audio/screen/PK configs. */
public class VideoRoomManagerConfig {

    /**
     * Eager and final; every getInstance call returns this same object.
     */
    private static final VideoRoomManagerConfig INSTANCE = new VideoRoomManagerConfig();

    /**
     * These are never replaced, so a reference taken once stays the live one for the whole
     * process.
     */
    private final VideoConfig videoConfig = new VideoConfig();
    private final AudioConfig audioConfig = new AudioConfig();
    private final PkConfig pkConfig = new PkConfig();
    private final ScreenVideoConfig screenVideoConfig = new ScreenVideoConfig();
    /**
     * Audience until setRole is called; anchor status is read from this value alone.
     */
    private int role = TRTCCloudDef.TRTCRoleAudience;
    /**
     * Null until set, as is anchorId.
     */
    private String currentUserId;
    private String anchorId;
    private TokenOutDateListener tokenOutDateListener;

    public static VideoRoomManagerConfig getInstance() {
        return INSTANCE;
    }

    public VideoConfig getVideoConfig() { return videoConfig; }
    public AudioConfig getAudioConfig() { return audioConfig; }
    public PkConfig getPkConfig() { return pkConfig; }
    public ScreenVideoConfig getSceenVideoConfig() { return screenVideoConfig; }

    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public String getCurrentUserId() { return currentUserId; }
    public void setCurrentUserId(String currentUserId) { this.currentUserId = currentUserId; }
    public String getAnchorId() { return anchorId; }
    public void setAnchorId(String anchorId) { this.anchorId = anchorId; }
    /**
     * True only when role equals TRTCRoleAnchor. anchorId is not consulted, so a user whose id
     * matches anchorId but who holds another role reads false.
     */
    public boolean isAnchor() { return role == TRTCCloudDef.TRTCRoleAnchor; }

    /**
     * A slot separate from tokenOutDateListener; setting one never sets the other, so each manager
     * must read its own.
     */
    private TokenOutOfDateListener tokenOutOfDateListener;

    /** The older video room manager's token listener (the taskpass room's). */
    public TokenOutOfDateListener getTokenOutOfDateListener() { return tokenOutOfDateListener; }
    public void setTokenOutOfDateListener(TokenOutOfDateListener listener) { this.tokenOutOfDateListener = listener; }

    /**
     * Null until set, so a reader must check before calling onTokenOutDate.
     */
    public TokenOutDateListener getTokenOutDateListener() { return tokenOutDateListener; }
    public void setTokenOutDateListener(TokenOutDateListener listener) { this.tokenOutDateListener = listener; }
}
