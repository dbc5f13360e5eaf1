/*
 * Records the microphone to an AAC file. prepareRecording configures the recorder and
 * startRecording begins capture. The manager feeds elapsed ticks through setRecordedSeconds.
 * stopRecording releases the recorder and judges the result against min and max: too short deletes
 * the file and reports an error, otherwise it reports the path and a duration. All per-session
 * state is reset after the stop.
 */
package app.audio3;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.cydetec.common.utils.base.LogUtil;

import java.io.File;

import app.audio.callback.AudioProgressListener;
import app.audio.util.AudioPathUtils;

public class AudioRecorder {

    /**
     * File paths are built by plain concatenation, so this folder path must end with a separator.
     */
    private String folderPath = AudioPathUtils.getRecordFolder();

    private MediaRecorder recorder;
    private int minSeconds;
    private int maxSeconds;
    private int recordedSeconds;
    private String filePath;
    AudioProgressListener callback;

    public AudioRecorder() {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Clears filePath, so a second call does nothing.
     */
    private void deleteRecordedFile() {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = "";
    }

    /**
     * Release errors are only logged. maxSeconds and filePath are kept, so deleteRecordedFile can
     * still find the file afterwards.
     */
    private void releaseRecorder() {
        if (null != recorder) {
            try {
                recorder.reset();
                recorder.release();
            } catch (Exception e) {
                LogUtil.w(AudioRecorder.class.getSimpleName(), e.getMessage(), e);
            }
            recorder = null;
        }
        minSeconds = 0;
        recordedSeconds = 0;
    }

    /**
     * Decibels relative to amplitude 1: a peak of 1000 gives 20·log10(1000) = 60. A peak of 0 or 1
     * gives 0.
     */
    public double getAmplitudeDb() {
        if (null == recorder) {
            return 0;
        }
        double db = 0;
        double ratio = recorder.getMaxAmplitude() / 1.0;
        if (ratio > 1) {
            db = 20 * Math.log10(ratio);
        }
        return db;
    }

    public boolean isRecording() {
        return null != recorder;
    }

    /**
     * Reuses an existing MediaRecorder if there is one, otherwise creates a new one.
     */
    public void prepareRecording(String audioFileName, int minSeconds, int maxSeconds) {
        this.minSeconds = minSeconds;
        this.maxSeconds = maxSeconds;
        if (null == recorder) {
            recorder = new MediaRecorder();
        }
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // For name "a" the path is folderPath + "a.aac".
            filePath = folderPath + audioFileName + ".aac";
            recorder.setOutputFile(filePath);
            // Seconds to milliseconds: 60 becomes 60000.
            recorder.setMaxDuration(maxSeconds * 1000);
            recorder.prepare();
        } catch (Exception e) {
            try {
                // On failure the recorder is released and the partial file removed before the
                // error is rethrown as IllegalStateException.
                releaseRecorder();
                deleteRecordedFile();
            } catch (Exception e1) {
                LogUtil.w(AudioRecorder.class.getSimpleName(), e1.getMessage(), e1);
            }
            throw new IllegalStateException(e.getMessage());
        }
    }

    public void setCallback(AudioProgressListener callback) {
        this.callback = callback;
    }

    public void startRecording() {
        recorder.start();
    }

    /**
     * The field is nulled in finally, so isRecording is false afterwards even if reset fails.
     */
    void stopRecording() {
        if (null == recorder) {
            return;
        }
        try {
            recorder.reset();
            recorder.release();
        } catch (Exception e) {
            LogUtil.w(AudioRecorder.class.getSimpleName(), e.getMessage(), e);
        } finally {
            recorder = null;
        }

        // recordedSeconds is the last tick index. With min 3 and last tick 2, the recording is too
        // short and the file is deleted. With max 60, tick 60 gives 61 > 60 and reports 60. Tick
        // 10 reports 11.
        if (recordedSeconds < minSeconds) {
            if (null != callback) {
                callback.onError("录音时间不够");
            }
            deleteRecordedFile();
        } else if (recordedSeconds + 1 > maxSeconds) {
            if (null != callback) {
                callback.onDownloadProgress(filePath, maxSeconds);
            }
        } else {
            if (null != callback) {
                callback.onDownloadProgress(filePath, recordedSeconds + 1);
            }
        }

        // Reset so the next session starts with no leftover state or listener.
        minSeconds = 0;
        recordedSeconds = 0;
        filePath = "";
        callback = null;
    }

    public void setRecordedSeconds(int recordedSeconds) {
        this.recordedSeconds = recordedSeconds;
    }
}
