/*
 * Holds video encoding and capture settings for the pusher, as a Parcelable so they can pass
 * between components. Defaults are resolution 5, 20 fps, GOP 3, bitrate 1200, an adaptive range of
 * 400 to 1000, home orientation 1 and hardware acceleration 1. PusherConfig copies most of these
 * fields onto TXLivePushConfig. The write order and the read order must stay identical.
 */
package com.ke.live.framework.core.video.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频配置
 */
public class PusherVideoConfig implements Parcelable {

    // 视频分辨率（默认： 5）
    public int videoResolution = 5;
    // 视频fps（默认： 20）
    public int videoFps = 20;
    // 视频编码Gop（默认： 3）
    public int videoEncodeGop = 3;
    // 视频编码码率（默认： 1200）
    public int videoBitrate = 1200;
    // 是否开启动态码流（默认：false）
    public boolean enableAutoAdjustBitrate;
    // 动态码流最大值（默认：1000）
    public int maxVideoBitrate = 1000 ;
    // 动态码流最小值（默认：400）
    public int minVideoBitrate = 400;
    // 码率调控策略
    public int autoAdjustStrategy;
    // 视频旋转方向
    public int videoRotation;
    // Home 键方向（默认：1）
    public int homeOrientation = 1;

    // 硬件加速（默认：1）
    public int hardwareAcceleration = 1;
    // 视频硬编码器启用 Main Profile
    public boolean enableVideoHardEncoderMainProfile;
    // 高分辨率采集模式
    public boolean enableHighResolutionCaptureMode;
    // 推出画面镜像翻转
    public boolean enableVideoEncoderXMirror;


    /**
     * Keeps the declared defaults; the four booleans start false, and autoAdjustStrategy and
     * videoRotation start at 0.
     */
    public PusherVideoConfig(){

    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes four ints, one flag, six ints, then three flags; the constructor below must read
        // the same sequence.
        dest.writeInt(this.videoResolution);
        dest.writeInt(this.videoFps);
        dest.writeInt(this.videoEncodeGop);
        dest.writeInt(this.videoBitrate);
        dest.writeByte(this.enableAutoAdjustBitrate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxVideoBitrate);
        dest.writeInt(this.minVideoBitrate);
        dest.writeInt(this.autoAdjustStrategy);
        // videoRotation is carried in the parcel, although updatePusherConfig does not pass it to
        // the SDK config.
        dest.writeInt(this.videoRotation);
        dest.writeInt(this.homeOrientation);
        dest.writeInt(this.hardwareAcceleration);
        dest.writeByte(this.enableVideoHardEncoderMainProfile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableHighResolutionCaptureMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableVideoEncoderXMirror ? (byte) 1 : (byte) 0);
    }

    /**
     * Booleans written as 1 or 0 come back true for any nonzero byte. A field read out of order
     * silently takes its neighbour's value.
     */
    protected PusherVideoConfig(Parcel in) {
        this.videoResolution = in.readInt();
        this.videoFps = in.readInt();
        this.videoEncodeGop = in.readInt();
        this.videoBitrate = in.readInt();
        this.enableAutoAdjustBitrate = in.readByte() != 0;
        this.maxVideoBitrate = in.readInt();
        this.minVideoBitrate = in.readInt();
        this.autoAdjustStrategy = in.readInt();
        this.videoRotation = in.readInt();
        this.homeOrientation = in.readInt();
        this.hardwareAcceleration = in.readInt();
        this.enableVideoHardEncoderMainProfile = in.readByte() != 0;
        this.enableHighResolutionCaptureMode = in.readByte() != 0;
        this.enableVideoEncoderXMirror = in.readByte() != 0;
    }

    /**
     * Lets Parcel rebuild instances through the protected constructor.
     */
    public static final Parcelable.Creator<PusherVideoConfig> CREATOR = new Parcelable.Creator<PusherVideoConfig>() {
        @Override
        public PusherVideoConfig createFromParcel(Parcel source) {
            return new PusherVideoConfig(source);
        }

        @Override
        public PusherVideoConfig[] newArray(int size) {
            return new PusherVideoConfig[size];
        }
    };
}
