/*
 * Implements the audio engine's IMuxer by handing the stream to an AudioUploader rather than
 * writing anything itself. addTrack starts the upload with the mapped format, each processDataNext
 * call passes on one data slice, and onDestory ends the upload. onInit only records the target
 * path that getTargetFilePath returns. With no uploader set, every callback still returns true and
 * does nothing.
 */
package com.ke.training.intellect.audio;

import com.cydetec.sdk.audio_engine.muxer.IMuxer;
import com.cydetec.sdk.audio_engine.util.AudioUtil;

public class AudioStream implements IMuxer {
    private String targetFilePath;
    private AudioUploader mAudioUploader;

    private AudioStream(AudioUploader audioUploader) {
        mAudioUploader = audioUploader;
    }

    /**
     * The private constructor leaves the Builder as the only way to create an instance;
     * setUploader may be skipped, leaving the uploader null.
     */
    public static final class Builder {
        private AudioUploader mAudioUploader;

        public Builder() {
        }

        public Builder setUploader(AudioUploader val) {
            mAudioUploader = val;
            return this;
        }

        public AudioStream build() {
            return new AudioStream(mAudioUploader);
        }
    }

    @Override
    public boolean onInit(String s) {
        targetFilePath = s;
        return true;
    }

    @Override
    public String getTargetFilePath() {
        return targetFilePath;
    }

    @Override
    public boolean addTrack(int trackIndex, int format, int channelCount) {
        if (null != mAudioUploader) {
            mAudioUploader.onUploadStart(trackIndex, AudioUtil.mapFormat(format), channelCount);
        }
        return true;
    }

    @Override
    public boolean onDestory() {
        if (null != mAudioUploader) {
            mAudioUploader.onUploadEnd();
        }
        return true;
    }

    @Override
    public boolean processDataNext(byte[] bytes, int i) {
        if (null != mAudioUploader) {
            mAudioUploader.getAudioSlice(bytes, i);
        }
        return true;
    }

}
