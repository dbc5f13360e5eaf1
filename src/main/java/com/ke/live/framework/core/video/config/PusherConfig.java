/*
 * Bundles the push URL with optional base, video and audio setting groups, and can travel as a
 * Parcelable. updatePusherConfig writes each non-null group onto a TXLivePushConfig supplied by
 * the caller and returns that same object. A null group therefore leaves whatever the SDK config
 * already held for those settings. Nested groups go through writeParcelable, so a null group comes
 * back as null after the round trip.
 */
package com.ke.live.framework.core.video.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.rtmp.TXLivePushConfig;

public class PusherConfig implements Parcelable {

    public String pushUrl;
    public PusherBaseConfig baseConfig;
    public PusherVideoConfig videoConfig;
    public PusherAudioConfig audioConfig;

    public PusherConfig(){}

    /**
     * Changes the given object in place and returns it for chaining; it is dereferenced as soon as
     * any of the three groups is non-null.
     */
    public TXLivePushConfig updatePusherConfig(TXLivePushConfig txLivePushConfig){

        if (baseConfig != null){
            txLivePushConfig.setTouchFocus(baseConfig.enableTouchFocus);
            txLivePushConfig.setEnableZoom(baseConfig.enableZoom);
            // The watermark image is passed as null, and only the X and Y offsets come from
            // baseConfig.
            txLivePushConfig.setWatermark(null, baseConfig.watermarkX, baseConfig.watermarkY);
            txLivePushConfig.setLocalVideoMirrorType(baseConfig.localVideoMirrorType);
            //设置背景图
            txLivePushConfig.setPauseImg(null);
            // After the image is set to null on the line above, this overload sets the pause-image
            // time and frame rate, which default to 300 and 10.
            txLivePushConfig.setPauseImg(baseConfig.pauseImgTime,baseConfig.pauseImgFps);
            txLivePushConfig.setPauseFlag(baseConfig.pauseFlag);
            // 断线重连
            txLivePushConfig.setConnectRetryCount(baseConfig.connectRetryCount);
            txLivePushConfig.setConnectRetryInterval(baseConfig.connectRetryInterval);
        }

        if (videoConfig != null){
            txLivePushConfig.setVideoResolution(videoConfig.videoResolution);
            txLivePushConfig.setVideoFPS(videoConfig.videoFps);
            txLivePushConfig.setVideoEncodeGop(videoConfig.videoEncodeGop);
            txLivePushConfig.setVideoBitrate(videoConfig.videoBitrate);
            txLivePushConfig.setAutoAdjustBitrate(videoConfig.enableAutoAdjustBitrate);
            txLivePushConfig.setMaxVideoBitrate(videoConfig.maxVideoBitrate);
            txLivePushConfig.setMinVideoBitrate(videoConfig.minVideoBitrate);
            txLivePushConfig.setAutoAdjustStrategy(videoConfig.autoAdjustStrategy);
            txLivePushConfig.setHomeOrientation(videoConfig.homeOrientation);
            txLivePushConfig.setHardwareAcceleration(videoConfig.hardwareAcceleration);
            txLivePushConfig.enableVideoHardEncoderMainProfile(videoConfig.enableVideoHardEncoderMainProfile);
            txLivePushConfig.enableHighResolutionCaptureMode(videoConfig.enableHighResolutionCaptureMode);
            txLivePushConfig.setVideoEncoderXMirror(videoConfig.enableVideoEncoderXMirror);
        }

        if (audioConfig != null){
            txLivePushConfig.setAudioSampleRate(audioConfig.audioSampleRate);
            txLivePushConfig.setAudioChannels(audioConfig.audioChannels);
            txLivePushConfig.enablePureAudioPush(audioConfig.enablePureAudioPush);
            // 回声消除
            txLivePushConfig.enableAEC(audioConfig.enableAEC);
            // 自动增益
            txLivePushConfig.enableAGC(audioConfig.enableAGC);
            // 噪音抑制
            txLivePushConfig.enableANS(audioConfig.enableANS);
            // 音量类型
            txLivePushConfig.setVolumeType(audioConfig.volumeType);
            // 音频耳返
            txLivePushConfig.enableAudioEarMonitoring(audioConfig.enableAudioEarMonitor);
        }

        return txLivePushConfig;
    }


    @Override
    public int describeContents() {
        // Zero means no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // pushUrl is carried in the parcel, but updatePusherConfig does not read it.
        dest.writeString(this.pushUrl);
        // writeParcelable records the class name before the data, or a null marker, which is why
        // each read below needs a class loader.
        dest.writeParcelable(this.baseConfig, flags);
        dest.writeParcelable(this.videoConfig, flags);
        dest.writeParcelable(this.audioConfig, flags);
    }

    protected PusherConfig(Parcel in) {
        this.pushUrl = in.readString();
        // Each group resolves its recorded class with its own class loader, and the reads follow
        // the write order: URL, base, video, audio.
        this.baseConfig = in.readParcelable(PusherBaseConfig.class.getClassLoader());
        this.videoConfig = in.readParcelable(PusherVideoConfig.class.getClassLoader());
        this.audioConfig = in.readParcelable(PusherAudioConfig.class.getClassLoader());
    }

    /**
     * Lets Parcel rebuild a PusherConfig, together with its nested groups, through the protected
     * constructor.
     */
    public static final Parcelable.Creator<PusherConfig> CREATOR = new Parcelable.Creator<PusherConfig>() {
        @Override
        public PusherConfig createFromParcel(Parcel source) {
            return new PusherConfig(source);
        }

        @Override
        public PusherConfig[] newArray(int size) {
            return new PusherConfig[size];
        }
    };
}
