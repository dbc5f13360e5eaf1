/*
 * Stand-in for the Tencent LiteAV V2 live SDK (com.tencent.live2), a streaming client and renderer that
 * cannot be had here. Only the members the app calls.
 */
package com.tencent.live2;

import android.graphics.Bitmap;

/**
 * Gathers the enums and plain value classes passed to and from the player and pusher interfaces;
 * besides public fields, it holds only the encoder parameter's constructor and a one-pixel bitmap
 * helper.
 */
public class V2TXLiveDef {
    public enum V2TXLiveMode { TXLiveMode_RTMP, TXLiveMode_RTC }
    public enum V2TXLiveFillMode { V2TXLiveFillModeFill, V2TXLiveFillModeFit }
    public enum V2TXLiveRotation { V2TXLiveRotation0, V2TXLiveRotation90, V2TXLiveRotation180, V2TXLiveRotation270 }
    public enum V2TXLiveMirrorType { V2TXLiveMirrorTypeAuto, V2TXLiveMirrorTypeEnable, V2TXLiveMirrorTypeDisable }
    public enum V2TXLiveAudioQuality { V2TXLiveAudioQualitySpeech, V2TXLiveAudioQualityDefault, V2TXLiveAudioQualityMusic }
    public enum V2TXLiveVideoResolutionMode { V2TXLiveVideoResolutionModeLandscape, V2TXLiveVideoResolutionModePortrait }
    public enum V2TXLiveVideoResolution {
        V2TXLiveVideoResolution160x160, V2TXLiveVideoResolution270x270, V2TXLiveVideoResolution480x480,
        V2TXLiveVideoResolution320x240, V2TXLiveVideoResolution480x360, V2TXLiveVideoResolution640x480,
        V2TXLiveVideoResolution320x180, V2TXLiveVideoResolution480x270, V2TXLiveVideoResolution640x360,
        V2TXLiveVideoResolution960x540, V2TXLiveVideoResolution1280x720, V2TXLiveVideoResolution1920x1080
    }
    public enum V2TXLivePixelFormat { V2TXLivePixelFormatUnknown, V2TXLivePixelFormatI420, V2TXLivePixelFormatTexture2D }
    public enum V2TXLiveBufferType { V2TXLiveBufferTypeUnknown, V2TXLiveBufferTypeByteBuffer, V2TXLiveBufferTypeByteArray, V2TXLiveBufferTypeTexture }
    public enum V2TXLivePushStatus { V2TXLivePushStatusDisconnected, V2TXLivePushStatusConnecting, V2TXLivePushStatusConnectSuccess, V2TXLivePushStatusReconnecting }

    public static class V2TXLiveVideoEncoderParam {
        public V2TXLiveVideoResolution videoResolution;
        public V2TXLiveVideoResolutionMode videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
        public int minVideoBitrate;

        /**
         * The SDK's constructor also sets videoBitrate and minVideoBitrate to suit the resolution;
         * in this stub both stay 0.
         */
        public V2TXLiveVideoEncoderParam(V2TXLiveVideoResolution resolution) {
            videoResolution = resolution;
            videoResolutionMode = V2TXLiveVideoResolutionMode.V2TXLiveVideoResolutionModePortrait;
            videoFps = 15;
        }
    }

    public static class V2TXLiveVideoFrame {
        public V2TXLivePixelFormat pixelFormat;
        public V2TXLiveBufferType bufferType;
        public byte[] data;
        public int width;
        public int height;
        public int rotation;
    }

    public static class V2TXLiveAudioFrame {
        public byte[] data;
        public int sampleRate;
        public int channel;
        public long timestamp;
    }

    public static class V2TXLiveTranscodingConfig {
        public int videoWidth;
        public int videoHeight;
        public int videoBitrate;
        public int videoFramerate;
        public String outputStreamId;
    }

    public static class V2TXLivePlayerStatistics {
        public int appCpu;
        public int systemCpu;
        public int width;
        public int height;
        public int fps;
        public int videoBitrate;
        public int audioBitrate;
        public int audioPacketLoss;
        public int videoPacketLoss;
        public int jitterBufferDelay;
        public int audioTotalBlockTime;
        public int audioBlockRate;
        public int videoTotalBlockTime;
        public int videoBlockRate;
        public int rtt;
    }

    public static class V2TXLivePusherStatistics {
        public int appCpu;
        public int systemCpu;
        public int width;
        public int height;
        public int fps;
        public int videoBitrate;
        public int audioBitrate;
        public int rtt;
    }

    /** The snapshot of a player or pusher: a plain picture (nothing is rendered). */
    static Bitmap blank() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
