/*
 * Builds the recording pipeline that feeds AudioUploadManager: a recorder drives an encoder, which
 * passes data through an AudioStream to the manager's AudioUploader callbacks. Settings come from
 * the nested Builder, and the encoder is chosen by the speech format name. startRecord first sends
 * the start request; recording begins only when that request reports success, after request
 * sending is re-enabled. stopRecord cancels further slice sends, then stops the recorder, and
 * sends the end request itself when stop returns false. Most recorder callbacks only log;
 * recording start and max duration are forwarded to the optional AudioRecorderListener.
 */
package com.ke.training.intellect.audio;

import android.text.TextUtils;

import com.ke.training.intellect.audio.param.AudioUploadStartParam;
import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.sdk.audio_engine.BKRecorder;
import com.cydetec.sdk.audio_engine.IRecorderCallback;
import com.cydetec.sdk.audio_engine.encoder.BaseAudioEncoder;
import com.cydetec.sdk.audio_engine.encoder.OpusEncoder;
import com.cydetec.sdk.audio_engine.encoder.WavEncoder;

/**
 * Description: 创建BKRecorder、管理错误信息的回调
 */
public class AudioUploadUtil implements IRecorderCallback {

    /**
     * Stays null when speechFormat matches neither OPUS nor WAV. startRecord still sends the start
     * request in that case, but nothing is recorded.
     */
    private BKRecorder mBKRecorder;
    private AudioUploadManager audioUploadManager;

    //音频编码器
    private BaseAudioEncoder baseAudioEncoder = null;

    // 录音存储文件目录
    private String targetFilePath;
    //单次最大可录制时间
    private int maxDuration;
    //重试次数
    private int retryMaxCount;
    //外层传递的编码格式
    private String speechFormat;
    //切片上传结果的回调方法
    private AudioResultCallback audioResultCallback;
    //录音结束的回调方法
    private AudioUploadManager.OnAudioEndListener onAudioEndListener;
    //录音开始、达到最大时长的回调（通关考试页在最大时长时结束作答）
    private AudioRecorderListener recorderListener;

    private AudioStream audioStream;

    public AudioUploadUtil(Builder builder) {
        this.retryMaxCount = builder.maxRetryCount;
        this.maxDuration = builder.maxDuration;
        this.targetFilePath = builder.targetFilePath;
        this.speechFormat = builder.mSpeechFormat;
        this.onAudioEndListener = builder.onAudioEndListener;
        this.recorderListener = builder.recorderListener;
        // The only result callback given to the manager, and it only logs, so upload failures
        // reach no caller.
        audioResultCallback = new AudioResultCallback() {
            @Override
            public void onSuccess() {
                LogUtil.d("dev_tag01", "AudioUploadUtil onSuccess");
            }

            @Override
            public void onError() {
                LogUtil.d("dev_tag01", "AudioUploadUtil onError");
            }

            @Override
            public void onUploadFailure() {
                LogUtil.d("dev_tag01", "AudioUploadUtil onUploadFailure");
            }
        };
        // The manager uses the same speechFormat as the encoder chosen below, so the format sent
        // with each slice matches the encoding.
        audioUploadManager = new AudioUploadManager(audioResultCallback, onAudioEndListener, retryMaxCount, speechFormat);
        //将上传类添加到跟encode关联的函数中
        audioStream = new AudioStream.Builder().setUploader(this.audioUploadManager).build();
        //根据编码方式添加相应的encode
        if (speechFormat.equals(AudioEncoderType.OPUS.getName())) {
            baseAudioEncoder = new OpusEncoder();
            baseAudioEncoder.addDataChain(audioStream);
        } else if (speechFormat.equals(AudioEncoderType.WAV.getName())) {
            baseAudioEncoder = new WavEncoder();
            baseAudioEncoder.addDataChain(audioStream);
        }
        //使用BKRecorder进行录音操作
        if (baseAudioEncoder != null) {
            // An empty or null targetFilePath falls back to a /sdcard/ path named by the current
            // time in ms.
            mBKRecorder = new BKRecorder.Builder()
                    .addEncoder(baseAudioEncoder)
                    .maxDuration(maxDuration)
                    .targetFile(TextUtils.isEmpty(targetFilePath) ? "/sdcard/" + System.currentTimeMillis() : targetFilePath)
                    .audioFormat(16)
                    .sampleRate(16000)
                    .channelConfig(1)
                    .callback(this)
                    .build();
        }
    }

    /**
     * initFailure only logs, so a failed start request leaves the recorder idle with no retry and
     * no report to the caller.
     */
    public void startRecord(String business, String entityId, int questionOrder, String trainId, String trainPattern, String trainMode, String cityId, String ucId) {
        if (audioUploadManager != null) {
            //初始化录音Param
            AudioUploadStartParam audioUploadStartParam = new AudioUploadStartParam();
            audioUploadStartParam.setBusiness(business);
            audioUploadStartParam.setEntityId(entityId);
            audioUploadStartParam.setQuestionOrder(questionOrder);
            audioUploadStartParam.setTrainId(trainId);
            audioUploadStartParam.setTrainPattern(trainPattern);
            audioUploadStartParam.setTrainMode(trainMode);
            audioUploadStartParam.setCityId(cityId);
            audioUploadStartParam.setUcId(ucId);
            //通知服务端录音开始
            audioUploadManager.uploadStart(audioUploadStartParam);
            //设置录音接口的回调
            audioUploadManager.setOnInitListener(new AudioUploadManager.OnInitListener() {
                @Override
                public void initSuccess() {
                    //允许网络请求后再开始录音
                    audioUploadManager.permitAllRequest();
                    if (mBKRecorder != null) {
                        //开始录音
                        mBKRecorder.start();
                        LogUtil.d("dev_tag01", "AudioUploadUtil startRecord initSuccess");
                    }
                }

                @Override
                public void initFailure() {
                    LogUtil.d("dev_tag01", "AudioUploadUtil startRecord initFailure");
                }
            });
        }
    }

    public void stopRecord() {
        //录音结束后不再发送相关网络请求
        if (audioUploadManager != null) {
            // Cancelling first keeps slices produced during shutdown from being enqueued; the end
            // request is not affected.
            audioUploadManager.cancelAllRequest();
        }
        //尝试关闭录音服务
        if (mBKRecorder != null) {
            // When stop returns false, the end request is sent here directly.
            if (!mBKRecorder.stop()) {
                //mBKRecorder.stop()返回false时，直接发起end请求
                if (audioUploadManager != null) {
                    audioUploadManager.onUploadEnd();
                }
            }
        }
        LogUtil.d("dev_tag01", "AudioUploadUtil stopRecord");
    }

    @Override
    public void onStart(int sampleRate, int sampleFormat, int channelCount) {
        LogUtil.d("dev_tag01", "AudioUploadUtil onStart");
        if (recorderListener != null) {
            recorderListener.onRecordStart();
        }
    }

    @Override
    public void onPause() {
        LogUtil.d("dev_tag01", "AudioUploadUtil onPause");
    }

    @Override
    public void onResume() {
        LogUtil.d("dev_tag01", "AudioUploadUtil onResume");
    }

    @Override
    public void onStop() {
        LogUtil.d("dev_tag01", "AudioUploadUtil onStop");
    }

    @Override
    public void onReset() {
        LogUtil.d("dev_tag01", "AudioUploadUtil onReset");
    }

    @Override
    public void onRecording(double decibel, double recordTime) {
    }

    @Override
    public void onMaxDurationReached() {
        if (recorderListener != null) {
            recorderListener.onMaxDurationReached();
        }
    }

    @Override
    public void onError(int code, String message) {
        LogUtil.d("dev_tag01", "AudioUploadUtil onError " + message);
    }

    public static final class Builder {
        /**
         * 300 * 1000 = 300000, passed unchanged as the recorder's maxDuration.
         */
        private int MAX_RECODER_DURATION = 300 * 1000;
        private int MAX_RETRY_COUNT = 5;

        private int maxDuration = MAX_RECODER_DURATION;
        private int maxRetryCount = MAX_RETRY_COUNT;
        private String targetFilePath;
        /**
         * Defaults to OPUS, so an encoder is always created unless another format is set.
         */
        private String mSpeechFormat = AudioEncoderType.OPUS.getName();
        private AudioUploadManager.OnAudioEndListener onAudioEndListener;
        private AudioRecorderListener recorderListener;

        public Builder() {
        }

        /**
         * Passed to the recorder's maxDuration; when it is reached, onMaxDurationReached is
         * forwarded to the listener.
         */
        public Builder setMaxDuration(int val) {
            maxDuration = val;
            return this;
        }

        /**
         * Becomes the manager's retry limit; 0 still allows one retry per failed slice.
         */
        public Builder setMaxRetryCount(int val) {
            maxRetryCount = val;
            return this;
        }

        public Builder setTargetFilePath(String val) {
            targetFilePath = val;
            return this;
        }

        public Builder setSpeechFormat(String speechFormat) {
            mSpeechFormat = speechFormat;
            return this;
        }

        public Builder setOnAudioEndListener(AudioUploadManager.OnAudioEndListener onAudioEndListener) {
            this.onAudioEndListener = onAudioEndListener;
            return this;
        }

        /**
         * Optional; each forwarding callback checks for null before use.
         */
        public Builder setListener(AudioRecorderListener listener) {
            recorderListener = listener;
            return this;
        }

        public AudioUploadUtil build() {
            return new AudioUploadUtil(this);
        }
    }

    public interface AudioRecorderListener {
        void onMaxDurationReached();

        void onRecordStart();
    }
}
