/*
 * Records microphone audio as AAC into the folder from PathUtil, which the constructor creates if
 * absent. prepare configures the recorder with a minimum and maximum length in seconds, and start
 * begins capture. While recording, an outside timer feeds elapsed ticks through updateTime and
 * polls getRatio for a level in decibels. stopRecord releases the recorder and compares curTime
 * with minTime and maxTime: it either deletes a too-short file and calls onError, or reports the
 * path and length through onStop.
 */
package com.cydetec.zhidao.module.fight.util;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.cydetec.zhidao.module.fight.interfaces.OnAudioRecordStateListener;
import com.cydetec.zhidao.module.fight.load.PathUtil;

import java.io.File;

public class MyMediaRecorder {
    private static final String TAG = "Empty";
    private MediaRecorder mMediaRecorder;
    private String filePath;
    private String folderPath = PathUtil.getPath();
    /**
     * maxTime and minTime are in seconds; curTime is the last timer tick index passed to
     * updateTime, counting from 0.
     */
    private int maxTime;
    private int minTime;
    private int curTime;

    public MyMediaRecorder() {
        File file = new File(folderPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    OnAudioRecordStateListener listener;

    public void setOnAudioRecordStateListener(OnAudioRecordStateListener listener) {
        this.listener = listener;
    }

    public OnAudioRecordStateListener getListener() {
        return listener;
    }

    public boolean isRecording() {
        return null != mMediaRecorder;
    }

    public void updateTime(int curTime){
        this.curTime = curTime;
    }

    /**
     * The recorder is released first, and the field is cleared even if release throws, so
     * isRecording is false before any listener callback.
     */
    void stopRecord() {
        if (null == mMediaRecorder)
            return;
        try {
            mMediaRecorder.reset();
            mMediaRecorder.release();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mMediaRecorder = null;
        }
        // Tick n arrives about n+1 seconds in, so the reported length is curTime + 1, capped at
        // maxTime. With maxTime 60, a final tick of 60 reports 60 and a tick of 9 reports 10. When
        // curTime is below minTime the file is deleted instead.
        if (curTime < minTime) {
            if (null != listener)
                listener.onError("录音时间不够");
            destoryFile();
        }
        else if((curTime + 1) > maxTime){
            if(null != listener)
                listener.onStop(filePath,maxTime);
        }
        else {
            if (null != listener)
                listener.onStop(filePath, curTime + 1);
        }
        // State and listener are cleared so the next prepare starts fresh and an old listener is
        // not called again; maxTime is kept until the next prepare overwrites it.
        minTime = 0;
        curTime = 0;
        filePath = "";
        listener = null;
    }

    public void prepare(String fileName, int minTime, int maxTime) {
        this.minTime = minTime;
        this.maxTime = maxTime;
        // An existing recorder instance is reused; otherwise a new one is created.
        if (null == mMediaRecorder)
            mMediaRecorder = new MediaRecorder();
        try {
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The folder path and the name are joined directly, so any separator has to be part of
            // folderPath.
            filePath = folderPath + fileName + ".aac";
            mMediaRecorder.setOutputFile(filePath);
            // setMaxDuration takes milliseconds, so 60 seconds becomes 60000.
            mMediaRecorder.setMaxDuration(maxTime * 1000);
            mMediaRecorder.prepare();
        } catch (Exception e) {
            try {
                recycle();
                destoryFile();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            throw new IllegalStateException(e.getMessage());
        }
    }

    public void start() {
        mMediaRecorder.start();
    }

    /**
     * Converts the peak amplitude since the previous call into decibels: an amplitude of 1000
     * gives 20 * log10(1000) = 60. Amplitudes of 0 or 1, or no recorder, give 0.
     */
    public double getRatio() {
        if (null == mMediaRecorder)
            return 0;
        double ratio = (double) mMediaRecorder.getMaxAmplitude() / 1.0;
        double db = 0;
        if (ratio > 1) {
            db = 20 * Math.log10(ratio);
        }
        return db;
    }

    private void recycle() {
        if (null != mMediaRecorder) {
            try {
                mMediaRecorder.reset();
                mMediaRecorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMediaRecorder = null;
        }
        minTime = 0;
        curTime = 0;
    }

    /**
     * Deletes the output file if one was named, then clears the path so the same file is not
     * deleted twice.
     */
    private void destoryFile() {
        if (TextUtils.isEmpty(filePath)) return;
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        filePath = "";
    }

}
