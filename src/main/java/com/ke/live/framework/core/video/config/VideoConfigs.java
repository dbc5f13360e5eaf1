/*
 * Mutable set of local video, camera, beauty, QoS and scene settings, read and written directly
 * through public fields. Defaults include resolution 108, 15 fps from DEFAULT_FPS, bitrate 600
 * from DEFAULT_BITRATE, the front camera, beauty on at level 6, and cloud mixing on. Unlike the
 * pusher configs, it is not Parcelable and it holds a Bitmap reference. toString prints every
 * instance field for logs.
 */
package com.ke.live.framework.core.video.config;

import android.graphics.Bitmap;

/**
 * filterBitmap is held by reference, so the bitmap stays reachable for as long as this config
 * instance does.
 */
public class VideoConfigs {

    //角色
    public int cloudRole;
    //1、分辨率
    public int videoResolution = 108;
    //fps
    static final int DEFAULT_FPS = 15;
    //2、帧率
    public int videoFps = DEFAULT_FPS;
    //3、bitrate
    static final int DEFAULT_BITRATE = 600;
    //4、码率
    public int videoBitrate = DEFAULT_BITRATE;
    //5、qos控制模式
    public int videoQosControl;
    //6、qos 模式（默认：1）
    public int qosMode = 1;
    //7、qos 偏好
    public int qosPreference = 1;
    //8、是否竖屏
    public boolean videoVertical = true;
    /**
     * qosPreference, default 1, and this videoQosPreference, default 0, are separate fields.
     */
    public int videoQosPreference;
    public int videoResolutionMode;
    public int videoRotation;
    public int videoStreamType;
    /**
     * These five int fields have no initializer, so they start at 0.
     */
    public int transcodingConfigMode;
    // 填充模式
    public int fillMode = 0;
    // 开启/关闭视频流采集和发布
    public boolean enableVideo = true;
    // 是否发布视频总开关
    public boolean publishVideo = true;
    // 是否添加水印
    public boolean watermark = false;
    // 是否发布小画面流
    public boolean enableSmall = false;
    // 是否优先小画面
    public boolean priorSmall = false;
    // G-sensor模式
    public boolean enableGSensorMode = false;
    // 打开云端混流开关
    public boolean enableCloudMixture = true;
    //自定义的视频推流渲染角度
    public int localRotation = 0;
    // 当前是否混流
    public transient boolean curIsMix = false;


    //是否前置摄像头
    public boolean frontCamera = true;
    //切换闪光灯
    public boolean enableTorch = false;
    //是否美颜
    public boolean enableBeauty = true;
    //美颜等级
    public int beautyLevel = 6;
    //开启滤镜开关
    public boolean enableFilter = false;
    /**
     * 直播滤镜图片
     */
    public Bitmap filterBitmap;
    /**
     * 开启滤镜后，滤镜的百分比
     */
    public float filterLevel = 0;
    //设置美颜滤镜下的镜像效果
    public boolean enableMirror = true;
    //远端镜像
    public boolean remoteMirror = false;
    //视频流预览镜像（默认：0)
    public int videoMirrorType;

    /**
     * 自定义视频采集
     */
    public boolean enableCustomVideoCapture;
    /**
     * 免提模式
     */
    public boolean audioHandFreeMode;
    public boolean enableAdjustRes;
    /**
     * 应用场景
     */
    public int appScene;
    /**
     * Starts null; toString then prints it as customLiveId='null'.
     */
    public String customLiveId;

    /**
     * Covers every instance field, including transient curIsMix; the static DEFAULT constants are
     * left out.
     */
    @Override
    public String toString() {
        // For a fresh instance the output begins cloudRole=0, videoResolution=108, videoFps=15,
        // videoBitrate=600.
        return "VideoConfigs{" +
                "cloudRole=" + cloudRole +
                ", videoResolution=" + videoResolution +
                ", videoFps=" + videoFps +
                ", videoBitrate=" + videoBitrate +
                ", videoQosControl=" + videoQosControl +
                ", qosMode=" + qosMode +
                ", qosPreference=" + qosPreference +
                ", videoVertical=" + videoVertical +
                ", fillMode=" + fillMode +
                ", enableVideo=" + enableVideo +
                ", publishVideo=" + publishVideo +
                ", watermark=" + watermark +
                ", enableSmall=" + enableSmall +
                ", priorSmall=" + priorSmall +
                ", enableGSensorMode=" + enableGSensorMode +
                ", enableCloudMixture=" + enableCloudMixture +
                ", localRotation=" + localRotation +
                ", customLiveId='" + customLiveId + '\'' +
                ", curIsMix=" + curIsMix +
                ", appScene=" + appScene +
                ", audioHandFreeMode=" + audioHandFreeMode +
                ", enableAdjustRes=" + enableAdjustRes +
                ", videoQosPreference=" + videoQosPreference +
                ", videoResolutionMode=" + videoResolutionMode +
                ", videoRotation=" + videoRotation +
                ", videoStreamType=" + videoStreamType +
                ", transcodingConfigMode=" + transcodingConfigMode +
                ", enableCustomVideoCapture=" + enableCustomVideoCapture +
                ", frontCamera=" + frontCamera +
                ", enableTorch=" + enableTorch +
                ", enableBeauty=" + enableBeauty +
                ", beautyLevel=" + beautyLevel +
                ", enableFilter=" + enableFilter +
                ", filterBitmap=" + filterBitmap +
                ", filterLevel=" + filterLevel +
                ", enableMirror=" + enableMirror +
                ", remoteMirror=" + remoteMirror +
                ", videoMirrorType=" + videoMirrorType +
                '}';
    }
}
