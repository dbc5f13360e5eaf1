/*
 * Wraps an AudioRecord. It copies the configuration at construction, opens and starts recording in
 * start, hands back one buffer of bytes per read, and frees the recorder in release. Failures in
 * start and read are raised as KeAudioError with codes 1000 to 1005. read returns null until start
 * has allocated the buffer, and again once release has cleared the recorder.
 */
package com.ke.live.framework.core.audio;

import android.media.AudioRecord;

import java.util.Arrays;

/**
 * 麦克风数据读取
 */

public class RecorderWrapper {
    private AudioRecord mAudioRecord;
    private int mSampleRateInHz;
    private int mChannelConfig;
    private int mAudioFormat;
    private int mAudioSource;
    private byte[] mBuffer;
    /**
     * 缓冲区大小
     */
    private int mMinBufferSize;

    public RecorderWrapper(RecorderConfig recorderConfig) {
        // A null config leaves source, rate, channel and format at 0.
        if (recorderConfig != null) {
            mSampleRateInHz = recorderConfig.getSampleRateInHz();
            mChannelConfig = recorderConfig.getChannelConfig();
            mAudioFormat = recorderConfig.getAudioFormat();
            mAudioSource = recorderConfig.getAudioSource();
        }
    }

    public void start() throws KeAudioError {
        // 计算缓冲区大小
        int minBufferSize = AudioRecord.getMinBufferSize(mSampleRateInHz, mChannelConfig, mAudioFormat);
        // getMinBufferSize returns a negative error code when the parameters are unsupported or
        // the query fails; that becomes error 1000.
        if (minBufferSize < 0) {
            throw new KeAudioError(1000, "get min buffer size failed," + "extra info:,minBufferSize=" + minBufferSize + "mSampleRateInHz=" + mSampleRateInHz + "mChannelConfig=" + mChannelConfig + "mAudioFormat:" + mAudioFormat);
        }
        // 新话筒
        try {
            mAudioRecord = new AudioRecord(mAudioSource, mSampleRateInHz, mChannelConfig, mAudioFormat, minBufferSize);
        } catch (Exception e) {
            e.printStackTrace();
            // Any constructor exception becomes error 1001 carrying its message.
            throw new KeAudioError(1001, "new audioRecord failed," + "extra info:," + "new recorder exception:" + e.getMessage());
        }
        if (null != mAudioRecord) {
            //检测状态是否初始化成功
            int audioRecordState = mAudioRecord.getState();
            // The constructor can return an uninitialized recorder without throwing, so its state
            // is checked here, and failure gives 1002.
            if (AudioRecord.STATE_INITIALIZED != audioRecordState) {
                throw new KeAudioError(1002, "audioRecord is not initialized," + "recorder state:" + audioRecordState);
            }
            try {
                mAudioRecord.startRecording();
                int recordingState = mAudioRecord.getRecordingState();
                if (AudioRecord.RECORDSTATE_RECORDING != recordingState) {
                    throw new KeAudioError(1003, "getRecordingState() is not RECORDSTATE_RECORDING after startRecording,"
                            + "recorder recording state:" + recordingState);
                }
                // The buffer holds exactly one minimum-size chunk, and that size also caps every
                // read.
                mBuffer = new byte[minBufferSize];
                mMinBufferSize = minBufferSize;
            } catch (Exception e) {
                e.printStackTrace();
                throw new KeAudioError(1004, "startRecording() exception," + "extra info:," + "exception:" + e.getMessage());
            }
        }
    }

    public ReadAudioData read() throws KeAudioError {
        if (mAudioRecord != null && mBuffer != null) {
            // A negative result is an error code, not a length.
            int readResult = mAudioRecord.read(mBuffer, 0, mMinBufferSize);//获取录音机的音频数据，返回的是读取的字节数
            if (readResult < 0) {
                //读取数据失败
                throw new KeAudioError(1005, "recorder read failed ,"
                        + "extra info:,read result:" + readResult);
            }
            // 封装麦克风读出来的数据
            ReadAudioData readAudioData = new ReadAudioData(readResult);
            if (readResult == mMinBufferSize) {
                // A full read returns the shared buffer itself, which the next read overwrites, so
                // anyone keeping a frame must copy it.
                readAudioData.setReadBytes(mBuffer);
            } else if (readResult > 0 && readResult < mMinBufferSize) {
                // A short read, for example 640 of 1280 bytes, returns a 640-byte copy.
                byte[] dataLengthFaultToleranceResult = Arrays.copyOfRange(mBuffer, 0, readResult);
                readAudioData.setReadBytes(dataLengthFaultToleranceResult);
            } else {
                // A zero-byte read yields a zero-filled array of full buffer size, while
                // readLength stays 0.
                byte[] dataLengthFaultToleranceResult = new byte[mMinBufferSize];
                readAudioData.setReadBytes(dataLengthFaultToleranceResult);
            }
            return readAudioData;
        }
        return null;
    }

    /**
     * Result of one read: the count AudioRecord returned and the bytes to deliver, whose length
     * can differ from that count.
     */
    public static class ReadAudioData {
        private int readLength;
        private byte[] readBytes;

        public ReadAudioData(int readLength) {
            this.readLength = readLength;
        }

        public int getReadLength() {
            return readLength;
        }

        public void setReadLength(int readLength) {
            this.readLength = readLength;
        }

        public byte[] getReadBytes() {
            return readBytes;
        }

        public void setReadBytes(byte[] readBytes) {
            this.readBytes = readBytes;
        }
    }

    public void release() {
        if (mAudioRecord != null) {
            mAudioRecord.release();
            // Clearing the reference makes later reads return null and makes a second release do
            // nothing.
            mAudioRecord = null;
        }
    }
}
