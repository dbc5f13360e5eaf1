/*
 * Carries one captured audio frame: its bytes, sequence id and decibel level, as built by
 * RecorderManager's read loop.
 */
package com.ke.live.framework.core.audio;

public class AudioData {
    /**
     * 音频数据
     */
    private final byte[] mAudio;
    /**
     * 音频数据自增id，从1开始自然加，若id为负数，标识为录音停止后的最后一次
     */
    private final int mAudioId;
    /**
     * 音频分贝
     */
    private double mDecibel;

    /**
     * 构造函数
     *
     * @param audio   音频数据
     * @param audioId 音频数据id
     */
    public AudioData(byte[] audio, int audioId) {
        // Stores the caller's array itself, so later writes to that array show through getAudio.
        mAudio = audio;
        mAudioId = audioId;
    }

    /**
     * Frames built with the two-argument constructor keep a decibel of 0.0.
     */
    public AudioData(byte[] audio, int audioId, double decibel) {
        this(audio, audioId);
        mDecibel = decibel;
    }

    public byte[] getAudio() {
        return mAudio;
    }

    public int getAudioId() {
        return mAudioId;
    }

    public double getDecibel() {
        return mDecibel;
    }

    @Override
    public String toString() {
        // A null array prints as length 0; the array is also passed to RecorderUtil.isAvailable.
        return "AudioData{" +
                "mAudioLength=" + (mAudio != null ? mAudio.length : 0) +
                ", mAudioId=" + mAudioId +
                ", mDecibel=" + mDecibel +
                ", isAvailable=" + RecorderUtil.isAvailable(mAudio) +
                '}';
    }
}
