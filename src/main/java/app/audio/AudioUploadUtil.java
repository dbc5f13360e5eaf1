/*
 * Records audio with BKRecorder and passes the encoded output to an AudioUploader. The constructor
 * wires everything once: an Opus or WAV encoder, chosen by the encoder type string, gets an
 * AudioDataChain around the uploader and is attached to a recorder that reports back to this
 * object. startRecord only configures the uploader; once the uploader reports successful
 * initialisation, the upload starts and then the recorder. stopRecord stops the upload first and
 * cancels it if the recorder fails to stop.
 */
package app.audio;

import android.text.TextUtils;

import com.ke.training.intellect.audio.AudioEncoderType;
import com.ke.training.intellect.audio.param.AudioUploadStartParam;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.sdk.audio_engine.BKRecorder;
import com.cydetec.sdk.audio_engine.IRecorderCallback;
import com.cydetec.sdk.audio_engine.encoder.BaseAudioEncoder;
import com.cydetec.sdk.audio_engine.encoder.OpusEncoder;
import com.cydetec.sdk.audio_engine.encoder.WavEncoder;

public class AudioUploadUtil implements IRecorderCallback {
    private BKRecorder recorder;
    private int maxDuration;
    private int uploadInterval;
    private String encoderType;
    private AudioUploader uploader;
    private BaseAudioEncoder encoder = null;
    private AudioDataChain dataChain;
    private AudioUploader.AudioRecorderListener uploadListener;
    private UploadFailureCallback failureCallback;
    private String targetFile;

    public static final class Builder {
        /**
         * Default max duration is 5 * 60 * 1000 = 300000, handed unchanged to the recorder; the
         * default upload interval of 5 goes to the uploader.
         */
        private int defaultMaxDuration = 5 * 60 * 1000;
        private int defaultUploadInterval = 5;

        private int maxDuration = defaultMaxDuration;
        private int uploadInterval = defaultUploadInterval;
        private String encoderType = AudioEncoderType.OPUS.a();
        /**
         * No builder method sets targetFile, so it stays null and the constructor picks a
         * time-based path.
         */
        private String targetFile;
        private AudioUploader.AudioRecorderListener uploadListener;

        public Builder() {
        }

        public AudioUploadUtil build() {
            return new AudioUploadUtil(this);
        }

        public Builder setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        public Builder setUploadInterval(int uploadInterval) {
            this.uploadInterval = uploadInterval;
            return this;
        }

        public Builder setUploadListener(AudioUploader.AudioRecorderListener uploadListener) {
            this.uploadListener = uploadListener;
            return this;
        }

        public Builder setEncoderType(String encoderType) {
            this.encoderType = encoderType;
            return this;
        }
    }

    public AudioUploadUtil(Builder builder) {
        this.uploadInterval = builder.uploadInterval;
        this.maxDuration = builder.maxDuration;
        this.targetFile = builder.targetFile;
        this.encoderType = builder.encoderType;
        this.uploadListener = builder.uploadListener;

        // Upload failures are only logged; nothing retries or stops the recorder.
        failureCallback = new UploadFailureCallback() {
            @Override
            public void onUploadFailure() {
                LogUtil.d("audio_dev", "AudioUploadUtil onUploadFailure");
            }
        };

        uploader = new AudioUploader(failureCallback, uploadListener, uploadInterval, this.encoderType);

        dataChain = new AudioDataChain.AudioDataChainBuilder()
                .uploader(uploader)
                .build();
        // Matching is exact equality with the enum's a() value; a null type throws
        // NullPointerException, and any other unmatched type leaves both encoder and recorder
        // null.
        if (encoderType.equals(AudioEncoderType.OPUS.a())) {
            encoder = new OpusEncoder();
            encoder.addDataChain(dataChain);
        } else if (encoderType.equals(AudioEncoderType.WAV.a())) {
            encoder = new WavEncoder();
            encoder.addDataChain(dataChain);
        }
        // With no encoder no recorder exists; otherwise an empty target file gives /sdcard/
        // followed by the current epoch milliseconds.
        if (encoder != null) {
            // 16-bit PCM, 16 kHz, mono
            recorder = new BKRecorder.Builder()
                    .addEncoder(encoder)
                    .maxDuration(maxDuration)
                    .targetFile(TextUtils.isEmpty(targetFile) ? "/sdcard/" + System.currentTimeMillis() : targetFile)
                    .audioFormat(16)
                    .sampleRate(16000)
                    .channelConfig(1)
                    .callback(this)
                    .build();
        }
    }

    /**
     * Starts nothing itself: it fills an AudioUploadStartParam from the arguments and registers a
     * callback, and upload and recording begin only when the uploader calls onInitSuccess.
     */
    public void startRecord(String business, String fromId, int num, String trainId, String trainType,
                            String trainMode, String cityId, String ucId) {
        if (uploader != null) {
            AudioUploadStartParam uploadStartParam = new AudioUploadStartParam();
            uploadStartParam.setBusiness(business);
            uploadStartParam.setEntityId(fromId);
            uploadStartParam.setQuestionOrder(num);
            uploadStartParam.setTrainId(trainId);
            uploadStartParam.setTrainPattern(trainType);
            uploadStartParam.setTrainMode(trainMode);
            uploadStartParam.setCityId(cityId);
            uploadStartParam.setUcId(ucId);
            uploader.setParam(uploadStartParam);
            uploader.setStartCallback(new AudioUploader.UploadStartCallback() {

                @Override
                public void onInitFailure() {
                    // On init failure neither the upload nor the recorder starts.
                    LogUtil.d("audio_dev", "AudioUploadUtil startRecord initFailure");
                }

                @Override
                public void onInitSuccess() {
                    // The upload starts before the recorder so the receiving side is running
                    // before encoded data arrives; without a recorder the upload starts with
                    // nothing feeding it.
                    uploader.startUpload();
                    if (recorder != null) {
                        recorder.start();
                        LogUtil.d("audio_dev", "AudioUploadUtil startRecord initSuccess");
                    }
                }
            });
        }
    }

    /**
     * The upload is stopped before the recorder; if recorder.stop() returns false the upload is
     * cancelled. Without a recorder only stopUpload runs.
     */
    public void stopRecord() {
        if (uploader != null) {
            uploader.stopUpload();
        }
        if (recorder != null) {
            boolean isStopSuccess = recorder.stop();
            if (!isStopSuccess) {
                if (uploader != null) {
                    uploader.cancelUpload();
                }
            }
        }
        LogUtil.d("audio_dev", "AudioUploadUtil stopRecord");
    }

    @Override
    public void onStart(int sampleRate, int channelConfig, int audioFormat) {
        LogUtil.d("audio_dev", "AudioUploadUtil onStart");
    }

    @Override
    public void onReset() {
        LogUtil.d("audio_dev", "AudioUploadUtil onReset");
    }

    @Override
    public void onRecording(double averageDecibels, double currentDecibels) {

    }

    @Override
    public void onError(int code, String msg) {
        LogUtil.d("audio_dev", "AudioUploadUtil onError " + msg);
    }

    @Override
    public void onStop() {
        LogUtil.d("audio_dev", "AudioUploadUtil onStop");
    }

    @Override
    public void onMaxDurationReached() {

    }

    @Override
    public void onPause() {
        LogUtil.d("audio_dev", "AudioUploadUtil onPause");
    }

    @Override
    public void onResume() {
        LogUtil.d("audio_dev", "AudioUploadUtil onResume");
    }
}
