/*
 * Mutable set of settings for entering a video cloud room. Fields start at the live scene and at
 * fresh default video, audio and mic configs, and callers change them directly.
 */
package com.ke.live.framework.core.video;

import com.ke.live.framework.core.video.config.AudioConfigs;
import com.ke.live.framework.core.video.config.VideoConfigs;
import com.tencent.trtc.TRTCCloudDef;

/**
 * How one room's video cloud is entered: the room parameters (user, signature, role, stream), the
 * scene, the video and audio settings, and whether the user is linked on the mic.
 */
public class CloudConfig {
    /**
     * Starts null; the caller must fill in the room parameters before use.
     */
    public TRTCCloudDef.TRTCParams params;
    public int appScene = TRTCCloudDef.TRTC_APP_SCENE_LIVE;
    public VideoConfigs videoConfig = new VideoConfigs();
    public AudioConfigs audioConfig = new AudioConfigs();
    public MicConfig micConfig = new MicConfig();

    /** The connect-mic state of the user in this room. */
    public static class MicConfig {
        public boolean isConnected;
    }
}
