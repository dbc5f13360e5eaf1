package com.ke.training.intellect.audio;

/**
 * Description: 负责上传音频切片功能接口
 */
public interface AudioUploader {

    /**
     * 开始录音
     *
     * @param sampleRate    transport sample rate
     * @param sampleFormat  transport sample format
     * @param channelCount  transport channel count
     */
    void onUploadStart(int sampleRate, int sampleFormat, int channelCount);

    /**
     * 获取每次音频切片
     *
     * @param data   切片数组
     * @param size   切片大小
     */
    void getAudioSlice(byte[] data, int size);

    /**
     * 录音结束
     */
    void onUploadEnd();
}
