/*
 * Describes the AudioRecord parameters: source, sample rate, channel mask and encoding. One
 * constructor takes all four values as given. The other applies defaults and changes the source
 * and channel on some devices.
 */
package com.ke.live.framework.core.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.ke.live.basic.utils.DeviceUtil;

/**
 * 录音硬件配置
 */
public class RecorderConfig {
    /**
     * 音频源
     */
    private int mAudioSource;
    /**
     * 采样率
     */
    private int mSampleRateInHz;
    /**
     * 声道
     */
    private int mChannelConfig;
    /**
     * 编码格式
     */
    private int mAudioFormat;

    public RecorderConfig(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat) {
        mAudioSource = audioSource;
        mSampleRateInHz = sampleRateInHz;
        mChannelConfig = channelConfig;
        mAudioFormat = audioFormat;
    }

    public RecorderConfig(Context context) {
        //默认配置
        mAudioSource = MediaRecorder.AudioSource.MIC;
        // 16000 Hz mono 16-bit PCM comes to 16000 × 2 = 32000 bytes of audio per second.
        mSampleRateInHz = 16000;
        mChannelConfig = AudioFormat.CHANNEL_IN_MONO;
        mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Every condition must hold: a non-null context, one of the three device brands DeviceUtil
        // checks, SDK Q or newer, and accessibility enabled. A null context always keeps the
        // defaults.
        if (context != null && (DeviceUtil.isMeiZu() || DeviceUtil.isOppo() || DeviceUtil.isRealMe()) && DeviceUtil.getSdkIntVersion() >= android.os.Build.VERSION_CODES.Q && DeviceUtil.isAccessibilityEnabled(context.getApplicationContext())) {
            mAudioSource = MediaRecorder.AudioSource.VOICE_RECOGNITION;
            // The sample rate and encoding keep their defaults; the channel becomes the raw value
            // 2 instead of the mono constant.
            mChannelConfig = 2;
        }
    }

    public int getAudioSource() {
        return mAudioSource;
    }

    public int getSampleRateInHz() {
        return mSampleRateInHz;
    }

    public int getChannelConfig() {
        return mChannelConfig;
    }

    public int getAudioFormat() {
        return mAudioFormat;
    }

    @Override
    public String toString() {
        return "RecorderConfig{" +
                "mAudioSource=" + mAudioSource +
                ", mSampleRateInHz=" + mSampleRateInHz +
                ", mChannelConfig=" + mChannelConfig +
                ", mAudioFormat=" + mAudioFormat +
                '}';
    }
}
