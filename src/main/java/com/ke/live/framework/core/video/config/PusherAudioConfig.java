/*
 * Holds audio settings for the pusher and makes them a Parcelable, so they can travel between
 * Android components. writeToParcel and the protected Parcel constructor must handle the same
 * fields in the same order: two ints, four flags, one int, then two flags. Booleans are written as
 * a byte of 1 or 0, and any nonzero byte reads back as true.
 */
package com.ke.live.framework.core.video.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 音频配置
 */
public class PusherAudioConfig implements Parcelable {

    // 音频采样率
    public int audioSampleRate;
    // 音频通道数
    public int audioChannels;
    // 纯音频推流（默认值: false）
    public boolean enablePureAudioPush;
    // 回声抵消（默认值: false）
    public boolean enableAEC;
    // 自动增益（默认值: false）
    public boolean enableAGC;
    // 噪音抑制（默认值: false）
    public boolean enableANS;
    // 音量类型
    public int volumeType;
    // 音频耳返开关（默认值: false）
    public boolean enableAudioEarMonitor;
    // 静音(默认：false)
    public boolean enableMuteAudio;

    public PusherAudioConfig(){}

    @Override
    public int describeContents() {
        // Zero means the flattened data contains no file descriptors.
        return 0 ;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or reordering a field here needs the same change in the Parcel constructor, or
        // every later field is read from the wrong position.
        dest.writeInt(this.audioSampleRate);
        dest.writeInt(this.audioChannels);
        dest.writeByte(this.enablePureAudioPush ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableAEC ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableAGC ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableANS ? (byte) 1 : (byte) 0);
        dest.writeInt(this.volumeType);
        dest.writeByte(this.enableAudioEarMonitor ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableMuteAudio ? (byte) 1 : (byte) 0);
    }

    protected PusherAudioConfig(Parcel in) {
        this.audioSampleRate = in.readInt();
        this.audioChannels = in.readInt();
        this.enablePureAudioPush = in.readByte() != 0;
        this.enableAEC = in.readByte() != 0;
        this.enableAGC = in.readByte() != 0;
        this.enableANS = in.readByte() != 0;
        this.volumeType = in.readInt();
        this.enableAudioEarMonitor = in.readByte() != 0;
        this.enableMuteAudio = in.readByte() != 0;
    }

    /**
     * Parcel uses this CREATOR to rebuild instances through the protected constructor; newArray
     * only allocates an array of nulls.
     */
    public static final Parcelable.Creator<PusherAudioConfig> CREATOR = new Parcelable.Creator<PusherAudioConfig>() {
        @Override
        public PusherAudioConfig createFromParcel(Parcel source) {
            return new PusherAudioConfig(source);
        }

        @Override
        public PusherAudioConfig[] newArray(int size) {
            return new PusherAudioConfig[size];
        }
    };
}
