/*
 * Captures microphone audio on a background thread and pushes it frame by frame to an
 * AudioEventListener. init builds a fresh RecorderWrapper, session id and read thread. start opens
 * the recorder and launches that thread from a helper thread. The run loop reads each frame,
 * computes its decibels, numbers it and calls onStart, onNext and finally onComplete or onError.
 * stop only raises a volatile flag that the loop polls, and mRecorderLock keeps init, start, each
 * read and release from overlapping.
 */
package com.ke.live.framework.core.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ke.live.basic.utils.ByteShortUtil;

import java.util.UUID;

/**
 * 语音收集
 */
public class RecorderManager implements AudioSourceManager, Runnable {
    static final String TAG = RecorderManager.class.getSimpleName();

    /**
     * 麦克风监听器
     */
    private AudioEventListener mAudioEventListener;
    /**
     * 麦克风配置
     */
    private RecorderConfig mRecorderConfig;
    /**
     * 用以读取麦克风数据的对象
     */
    private RecorderWrapper mRecorderWrapper;

    /**
     * 读取间隔，单位秒
     */
    private int mReadInterval;
    /**
     *  读取麦克风数据的线程
     */
    private Thread mReadRecordLoopThread;

    /**
     * 此次录音的唯一id，在onStart时回调
     */
    private String mUuid;
    /**
     * 启动及中断读取麦克风线程
     */
    private final Object mRecorderLock = new Object();
    /**
     * 录音是否停止
     */
    private volatile boolean isRecordStopped = false;

    /**
     * @param notifier       音频事件监听器
     * @param audioSource    音频源
     * @param sampleRateInHz 采样率
     * @param channelConfig  声道
     * @param audioFormat    编码格式
     * @param readInterval   读取麦克风数据间隔
     */
    public RecorderManager(AudioEventListener notifier, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int readInterval) {
        mAudioEventListener = notifier;
        mRecorderConfig = new RecorderConfig(audioSource, sampleRateInHz, channelConfig, audioFormat);
        mReadInterval = readInterval;
    }

    public RecorderManager(AudioEventListener audioEventListener, Context context, int readInterval) {
        mAudioEventListener = audioEventListener;
        mRecorderConfig = new RecorderConfig(context);
        mReadInterval = readInterval;
    }

    public RecorderManager(AudioEventListener audioEventListener, Context context) {
        this(audioEventListener, context, 0);
    }

    public RecorderManager(AudioEventListener audioEventListener, int audioSource, int sampleRateInHz, int channelConfig, int audioFormat) {
        this(audioEventListener, audioSource, sampleRateInHz, channelConfig, audioFormat, 0);
    }

    /**
     * 初始化录音器
     */
    @Override
    public void init() {
        synchronized (mRecorderLock) {
            // A new wrapper and thread are made on each init because a Java Thread can start only
            // once; calling start twice with no init in between would throw
            // IllegalThreadStateException.
            mRecorderWrapper = new RecorderWrapper(mRecorderConfig);
            // A new session id on each init; the listener receives it with the first frame.
            mUuid = UUID.randomUUID().toString();
            isRecordStopped = false;
            mReadRecordLoopThread = new Thread(this, TAG + ":read record loop thread");
        }
    }

    @Override
    public void start() {
        // Opening the recorder runs off the caller's thread, so failures come back through onError
        // instead of as an exception from start.
        runThread(() -> {
            try {
                synchronized (mRecorderLock) {
                    mRecorderWrapper.start();
                    // The read thread starts only after the recorder has started, and both happen
                    // under the lock, so a concurrent release cannot come between them.
                    mReadRecordLoopThread.start();
                }
            } catch (KeAudioError keAudioError) {
                Log.e(TAG, keAudioError.toString());
                onError(keAudioError);
            }
        }, "start recorder thread");
    }

    @Override
    public void stop() {
        if (!isRecordStopped) {
            // Only sets the flag; the loop checks it once per frame, marks the last frame and then
            // calls onComplete, which releases the recorder.
            isRecordStopped = true;
        }
    }

    /**
     * 不停的读取麦克风线程
     */
    @Override
    public void run() {
        try {
            int count = 0;
            while (true) {
                RecorderWrapper.ReadAudioData readAudioData = null;
                // The lock is held only for the read itself, so release cannot free the
                // AudioRecord in the middle of a read.
                synchronized (mRecorderLock) {
                    if (mRecorderWrapper != null) {
                        readAudioData = mRecorderWrapper.read();
                    }
                }
                // 安全检测
                if (readAudioData == null) {
                    // A null result, from a wrapper that is not recording or has been released,
                    // skips the pass without advancing count.
                    continue;
                }
                readAudioData.getReadLength();
                byte[] audioData = readAudioData.getReadBytes();
                double decibel = RecorderUtil.getVoiceDecibel(ByteShortUtil.byteArray2ShortArray(audioData));
                count += 1;
                if (isRecordStopped) {
                    // Ids run 1, 2, 3 and so on; a frame read after stop gets the negated count.
                    // For example, a stop after frame 3 gives the fourth frame id -4, which marks
                    // it as the last.
                    count = -count;
                }
                AudioData wakeupAudioData = new AudioData(audioData, count, decibel);
                // abs also covers a stop before the first frame: id -1 still triggers onStart,
                // then onNext and onComplete for that single frame.
                if (Math.abs(count) == 1) {
                    // 首帧时回调开始
                    onStart();
                }
                onNext(wakeupAudioData);
                if (mReadInterval > 0) {// 按间隔读取下一帧
                    try {
                        // The interval is in seconds; a value of 2 gives 2000 ms between reads,
                        // and 0 reads back to back.
                        Thread.sleep(1 * 1000 * mReadInterval);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                        // An interrupted sleep reports error 1006, which releases the recorder,
                        // and the loop ends.
                        onError(new KeAudioError(1006, "sleep exception in read interval: exception:" + e.getMessage()));
                        break;
                    }
                }
                if (isRecordStopped) {
                    onComplete();
                    break;
                }
            }
        } catch (KeAudioError keAudioError) {
            Log.e(TAG, keAudioError.toString());
            // Read failures from the wrapper, such as code 1005, release the recorder through
            // onError and end the loop.
            onError(keAudioError);
        }
        Log.d(TAG, "break read loop");
    }

    /**
     * @param runnable 线程任务
     * @param name     线程输出区别名
     */
    private void runThread(Runnable runnable, String name) {
        if (runnable != null && !TextUtils.isEmpty(name)) {
            Log.d(TAG, "runThread:" + name);
            Thread thread = new Thread(runnable, TAG + ":" + name);
            thread.start();
        }
    }

    private void onStart() {
        if (null != mAudioEventListener) {
            mAudioEventListener.onStart(mUuid);
        }
    }

    private void onError(KeAudioError keAudioError) {
        // Release runs before both terminal callbacks, so the microphone is already free when
        // listeners hear of the error or completion.
        release();
        if (null != mAudioEventListener) {
            mAudioEventListener.onError(keAudioError);
        }
    }

    private void onNext(AudioData audioData) {
        if (null != mAudioEventListener) {
            mAudioEventListener.onNext(audioData);
        }
    }

    private void onComplete() {
        release();
        if (null != mAudioEventListener) {
            mAudioEventListener.onComplete();
        }
    }

    private void release() {
        synchronized (mRecorderLock) {
            if (mRecorderWrapper != null) {
                mRecorderWrapper.release();
                Log.d(TAG, "mic released");
            }
        }
    }
}
