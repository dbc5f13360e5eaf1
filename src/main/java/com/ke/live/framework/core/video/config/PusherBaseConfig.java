/*
 * Holds camera gesture, watermark, mirroring, pause-image, beauty and reconnect settings for the
 * pusher, as a Parcelable. Fields start with defaults such as a retry count of 3, a retry interval
 * of 3, and a pause-image time of 300 at 10 fps. PusherConfig copies part of these settings onto
 * the SDK push config. The write and read methods mirror each other field by field.
 */
package com.ke.live.framework.core.video.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 基础配置
 */
public class PusherBaseConfig implements Parcelable {

    // 是否开启触屏点击焦距（默认： false）
    public boolean enableTouchFocus;
    // 是否开启Zoom（默认： false）
    public boolean enableZoom;
    // 水印Url
    public String watermarkUrl = "";
    // 水印坐标X
    public int watermarkX = 0;
    // 水印坐标Y
    public int watermarkY = 0;
    // 推流画面镜像类型
    public int localVideoMirrorType =0;
    // 等待图片Url
    public String pauseImgUrl = "";
    // 等待图片时间
    public int pauseImgTime = 300;
    // 等待图片Fps
    public int pauseImgFps = 10;
    // 切到后台时的暂停标志（默认1）
    public int pauseFlag = 1;

    // 用于美颜API中使用：设置美颜级别
    public int beautyLevel = 0;
    // 用于美颜API中使用：设置美颜风格
    public int beautyStyle = 0;
    // 用于美颜API中使用：设置美白级别
    public int whiteningLevel = 0;
    // 用于美颜API中使用：设置红润级别
    public int ruddyLevel = 0;

    //断线重连配置
    public int connectRetryCount = 3; //重连次数（默认： 3）
    //断线重连配置
    public int connectRetryInterval = 3; //重连时间间隔（默认： 3）


    /**
     * Leaves every field at its declared default; the two booleans start false.
     */
    public PusherBaseConfig(){
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are in the flattened data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enableTouchFocus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableZoom ? (byte) 1 : (byte) 0);
        // writeString also encodes null, so a URL set to null comes back as null, not the ""
        // default.
        dest.writeString(this.watermarkUrl);
        dest.writeInt(this.watermarkX);
        dest.writeInt(this.watermarkY);
        dest.writeInt(this.localVideoMirrorType);
        dest.writeString(this.pauseImgUrl);
        dest.writeInt(this.pauseImgTime);
        dest.writeInt(this.pauseImgFps);
        dest.writeInt(this.pauseFlag);
        dest.writeInt(this.beautyLevel);
        dest.writeInt(this.beautyStyle);
        dest.writeInt(this.whiteningLevel);
        dest.writeInt(this.ruddyLevel);
        dest.writeInt(this.connectRetryCount);
        dest.writeInt(this.connectRetryInterval);
    }

    /**
     * Reads in exactly the order writeToParcel writes: two flags, a string, three ints, a string,
     * then nine ints. Any mismatch shifts every later value.
     */
    protected PusherBaseConfig(Parcel in) {
        this.enableTouchFocus = in.readByte() != 0;
        this.enableZoom = in.readByte() != 0;
        this.watermarkUrl = in.readString();
        this.watermarkX = in.readInt();
        this.watermarkY = in.readInt();
        this.localVideoMirrorType = in.readInt();
        this.pauseImgUrl = in.readString();
        this.pauseImgTime = in.readInt();
        this.pauseImgFps = in.readInt();
        this.pauseFlag = in.readInt();
        this.beautyLevel = in.readInt();
        this.beautyStyle = in.readInt();
        this.whiteningLevel = in.readInt();
        this.ruddyLevel = in.readInt();
        this.connectRetryCount = in.readInt();
        this.connectRetryInterval = in.readInt();
    }

    /**
     * Parcel needs this CREATOR to recreate the object through the protected constructor.
     */
    public static final Parcelable.Creator<PusherBaseConfig> CREATOR = new Parcelable.Creator<PusherBaseConfig>() {
        @Override
        public PusherBaseConfig createFromParcel(Parcel source) {
            return new PusherBaseConfig(source);
        }

        @Override
        public PusherBaseConfig[] newArray(int size) {
            return new PusherBaseConfig[size];
        }
    };
}
