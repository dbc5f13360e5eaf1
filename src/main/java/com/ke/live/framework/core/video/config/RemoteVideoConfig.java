/*
 * Playback settings for one remote user. A new instance starts with video and audio on, fill mode
 * 0, rotation 0 and volume 50, and toString formats every field for logging.
 */
package com.ke.live.framework.core.video.config;

/**
 * 远端视频配置
 */
public class RemoteVideoConfig {

    public String userId ;
    // 远端视频流类型
    public int streamType ;
    // 默认开启
    public boolean enableVideo;
    // 默认开启
    public boolean enableAudio ;

    // 视频填充模式（默认：0）
    public int videoFillMode;
    // 视频旋转方向
    public int rotation;
    // 音量
    public int volume;

    /**
     * Delegates with stream type 0, so the single-argument form always means stream type 0.
     */
    public RemoteVideoConfig(String userId){
        this(userId,0);
    }

    /**
     * Initial values are set here, not where the fields are declared, so both constructors share
     * them.
     */
    public RemoteVideoConfig(String userId,int streamType){
        this.userId = userId;
        this.streamType = streamType;
        this.enableVideo = true;
        this.enableAudio = true;
        this.videoFillMode = 0;
        this.rotation = 0;
        this.volume = 50;
    }

    @Override
    public String toString() {
        return "RemoteVideoConfig{" +
                "userId='" + userId + '\'' +
                ", streamType=" + streamType +
                ", enableVideo=" + enableVideo +
                ", enableAudio=" + enableAudio +
                ", videoFillMode=" + videoFillMode +
                ", rotation=" + rotation +
                ", volume=" + volume +
                '}';
    }
}
