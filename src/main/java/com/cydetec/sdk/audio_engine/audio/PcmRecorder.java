/*
 * Captures microphone PCM through Android's AudioRecord and serves it as an AudioSource from a
 * CircleBuffer sized for one second of audio. start probes for a supported rate, channel and
 * encoding, opens and starts the recorder, and launches a thread running audioRecRun. audioRecRun
 * reads 2048-byte chunks, hands them to the optional AudioRecorderListener, and writes them into
 * the ring buffer that avaliableSize and obtainData read from. stop sets the stop flag under mutex
 * and, when isSync is true, waits on the instance monitor until the recording thread resets its
 * flags and notifies. Failures are reported through PcmRecordListener with negative error codes
 * and mark the source unavailable.
 */
package com.cydetec.sdk.audio_engine.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.cydetec.sdk.audio_engine.LjAudioLog;
import com.cydetec.sdk.audio_engine.constant.Default;
import com.cydetec.sdk.audio_engine.util.CircleBuffer;

public final class PcmRecorder implements AudioSource {
    private static final String TAG = "PcmRecorder";

    /**
     * Null when the three-argument constructor is used.
     */
    private AudioRecorderListener listener;
    /**
     * Set from AudioRecord.getMinBufferSize by a successful probe; it stays 0 until then.
     */
    private int minBufferSize;// 缓存
    // 缓冲区字节大小
    private int cacheBufferSize;

    //输入流采样属性
    private int sampleRate; // 采样率
    /**
     * After construction, audioChannels and sampleFmt hold AudioFormat constants rather than
     * counts; a successful probe in findRightMinBufferSize may replace all three values.
     */
    private int audioChannels; // 声道数
    private int sampleFmt; //采样精度

    /**
     * Set by a synchronous stop so the recording thread knows to notify; it is written and read
     * only under the instance monitor.
     */
    private boolean isWaitingStop;
    private volatile boolean isRecording;
    private volatile boolean isStoping;
    /**
     * Starts as true, so a source that was never started counts as available.
     */
    private volatile boolean isAvaliable = true; /* 录音是否可用,数据是否可读*/

    //record句柄
    private AudioRecord recordInstance;

    /**
     * Guards isStoping reads and writes between the thread calling stop and the recording thread.
     */
    private Object mutex;
    private CircleBuffer circleBuffer;

    /**
     * Positions in the Default format, rate and channel tables where the last successful probe
     * stopped; all zero means the requested configuration is tried first.
     */
    private int rateIndex = 0;
    private int formatIndex = 0;
    private int channelIndex = 0;

    private PcmRecordListener mPcmRecordListener;

    public interface PcmRecordListener {
        // 错误通知
        void notifyErr(int errno, String error);
    }


    public PcmRecorder(int sampleRate, int sampleFmt, int audioChannels) {
       this(null, sampleRate, sampleFmt, audioChannels);
    }

    public PcmRecorder(AudioRecorderListener listener, int sampleRate, int sampleFmt, int audioChannels) {
        this.listener = listener;
        this.sampleRate = sampleRate;
        // Any value other than 2 maps to mono, and any bit depth other than 8 maps to 16-bit.
        this.audioChannels = audioChannels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        this.sampleFmt = sampleFmt == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
        mutex = new Object();
    }

    public void setMRecordAudioListener(PcmRecordListener mPcmRecordListener) {
        this.mPcmRecordListener = mPcmRecordListener;
    }

    private void audioRecRun() {
        LjAudioLog.d(TAG, "audioRecRun:" + isRecording);
        // Raises the thread to Android's urgent-audio priority for the blocking read loop.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // 循环队列创建成功后，结束时需要先停止录音
        boolean bufferCreated = false;
        try {
            int cacheByte = sampleFmt == AudioFormat.ENCODING_PCM_16BIT ? 2 : 1;
            int channel = audioChannels == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
            // For example, 44100 Hz stereo 16-bit gives 44100*2*2 = 176400 bytes.
            circleBuffer = new CircleBuffer(sampleRate * channel * cacheByte); // 建立 循环队列 1s
            bufferCreated = true;

            // Already set by start; it is set again here before the listener is told the chosen
            // format.
            isRecording = true;
            if (listener != null) {
                listener.onAudioRecordStart(sampleRate, sampleFmt, audioChannels);
            }

            int mNumReadBytes;
            byte[] audioData = new byte[2048];
            // The flag is read under mutex before and after each blocking read, so a stop that
            // arrives during a read discards that chunk.
            while (!isStoping()) {
                mNumReadBytes = recordInstance.read(audioData, 0, audioData.length);
                if (isStoping()) {
                    break;
                }
                // Negative results end recording through the catch block, while 0 is only logged
                // and the loop continues.
                if (mNumReadBytes == AudioRecord.ERROR_INVALID_OPERATION) {
                    throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                } else if (mNumReadBytes == AudioRecord.ERROR_BAD_VALUE) {
                    throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
                } else if (mNumReadBytes == 0) {
                    LjAudioLog.e(TAG, "read buffer size is : " + mNumReadBytes);
                } else if (mNumReadBytes < 0) {
                    LjAudioLog.e(TAG, "read buffer size is : " + mNumReadBytes);
                    throw new IllegalStateException("read() returned :" + mNumReadBytes);
                }

                if (listener != null) {
                    listener.onAudioData(audioData, mNumReadBytes);
                }
                circleBuffer.write(audioData, mNumReadBytes);

            }
        }catch (Exception e) {
            // Marking the source unavailable first means AudioProvider's loop ends once it finds
            // no available source.
            setAvaliable(false);
            if (mPcmRecordListener != null) {
                mPcmRecordListener.notifyErr(-16056317, "pcmRecorder read failure. e:" + e.toString());
            }
            LjAudioLog.e(TAG, "audio read error:" + e.getMessage());
        } finally {
            if (recordInstance != null) {
                LjAudioLog.d(TAG, "stop and release recordeInstance");
                // release runs in every case, whether or not stop was called.
                if(bufferCreated){
                    recordInstance.stop();
                }
                recordInstance.release();
            }
        }
        if (listener != null) {
            listener.onAudioRecordStop();
        }

        // The flags are reset under the instance monitor, so a stop(true) caller blocked in wait
        // is woken only after they are cleared and another start can run.
        synchronized (PcmRecorder.this) {
            setAvaliable(false);
            isStoping = false;
            isRecording = false;
            if (isWaitingStop) {
                PcmRecorder.this.notify();
            }
        }
        LjAudioLog.i(TAG, "PcmRecorder thread stopped");
    }

    /**
     * Returns null, without notifying, when no configuration is found, the recorder fails to
     * initialize, or recording does not begin; start reports those cases.
     */
    private AudioRecord createAndStartRecord() {
        if (!findSupportCompose()) {
            return null;
        }
        if (minBufferSize <= 0) {
            LjAudioLog.i(TAG, "createAndStartRecord >> minBufferSize is " + minBufferSize);
            return null;
        }

        // The size covers at least three minimum buffers and a 2048-byte read: with a minimum of
        // 3584, 2048/3584 is 0, giving 3*3584 = 10752; with 1024, (2+3)*1024 = 5120.
        cacheBufferSize = (2048 / minBufferSize + 3) * minBufferSize;
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                sampleRate, audioChannels, sampleFmt, cacheBufferSize);

        // 采样速率, 需要注意,并不是所有手机都支持 所有的 采样率
        // 注意:采样率越高传过去的数据就越大
        int state = audioRecord.getState();
        if (state != AudioRecord.STATE_INITIALIZED) {
            LjAudioLog.i(TAG, "createAndStartRecord >> AudioRecord state = " + state + ", is not initialized" + "(" + AudioRecord.STATE_INITIALIZED + ")");
            return null;
        }

        audioRecord.startRecording();
        int recordingState = audioRecord.getRecordingState();
        LjAudioLog.i(TAG, "createAndStartRecord >>  recordingState = " + recordingState);

        if (recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            LjAudioLog.e(TAG, "createAndStartRecord >>  recordingState != RECORDING(" + AudioRecord.RECORDSTATE_RECORDING + ")");
            try {
                audioRecord.release();
            } catch (Throwable throwable) {
                LjAudioLog.e(TAG, "createAndStartRecord >> release recoder e:" + throwable);
            }
            return null;
        }

        return audioRecord;
    }

    /**
     * Tries the requested configuration while the saved indexes are all zero. Otherwise it scans
     * formats, then rates, then channels, starting from the saved indexes, and keeps the first
     * combination that getMinBufferSize accepts.
     */
    private boolean findSupportCompose() {
        if (rateIndex == 0 && formatIndex == 0 && channelIndex == 0) {
            if (findRightMinBufferSize(sampleRate, this.audioChannels, this.sampleFmt))
                return true;
        }

        //依次尝试默认的格式、采样率和声道组合
        int rIndex, fIndex, cIndex;
        for (fIndex = formatIndex; fIndex < Default.formats.length; fIndex++) {
            int format = Default.formats[fIndex];
            for (rIndex = rateIndex; rIndex < Default.sampleRates.length; rIndex++) {
                int rate = Default.sampleRates[rIndex];
                for (cIndex = channelIndex; cIndex < Default.channels.length; cIndex++) {
                    int channel = Default.channels[cIndex];
                    // Saving the indexes makes the next probe resume at this combination instead
                    // of at the start of the tables.
                    if (findRightMinBufferSize(rate, channel, format)) {
                        formatIndex = fIndex;
                        rateIndex = rIndex;
                        channelIndex = cIndex;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isStoping() {
        synchronized (mutex) {
            return isStoping;
        }
    }

    /**
     * Synchronized on the same monitor as isAvaliable().
     */
    private synchronized void setAvaliable(boolean avaliable) {
        isAvaliable = avaliable;
    }

    @Override
    public int avaliableSize(long waitTimeMills) {
        // Returns 0 before the first start has created the ring buffer; otherwise waitTimeMills is
        // passed on to the buffer.
        return circleBuffer != null ? circleBuffer.avaliableSize(waitTimeMills) : 0;
    }

    @Override
    public void clear() {
        if (circleBuffer != null) {
            LjAudioLog.i(TAG, "clear circleBuffer.");
            circleBuffer.clear();
        }
    }

    @Override
    public void close() {
        // When a thread is recording, waits for it to finish before the buffer is cleared.
        stop(true);
        clear();
    }


    /**
     * Only ERROR_BAD_VALUE and ERROR are rejected; any other result, including 0, is stored, and
     * createAndStartRecord then rejects non-positive sizes.
     */
    public boolean findRightMinBufferSize(int sampleRate, int channel, int format) {
        int bufsize;
        LjAudioLog.i(TAG, "Trying to getMinBufferSize use: " + format + "/" + channel + "/" + sampleRate);
        bufsize = AudioRecord.getMinBufferSize(sampleRate, channel, format);
        LjAudioLog.i(TAG, "Bufsize: " + bufsize);
        if (AudioRecord.ERROR_BAD_VALUE == bufsize) {
            LjAudioLog.i(TAG, "getMinBufferSize>> invaild params!");
            return false;
        }
        if (AudioRecord.ERROR == bufsize) {
            LjAudioLog.i(TAG, "getMinBufferSize>> Unable to query hardware!");
            return false;
        }

        // Success overwrites the requested configuration, so the getters report what the probe
        // found.
        this.sampleRate = sampleRate;
        this.audioChannels = channel;
        this.sampleFmt = format;
        this.minBufferSize = bufsize;
        LjAudioLog.i(TAG, "getMinBufferSize>> find! " + format + "/" + channel + "/" + sampleRate + ";bufsize:" + bufsize);
        return true;
    }

    @Override
    public int getAudioChannels() {
        return audioChannels;
    }

    @Override
    public int getMinBufferSize() {
        return minBufferSize;
    }

    @Override
    public int getSampleFmt() {
        return sampleFmt;
    }

    @Override
    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public synchronized boolean isAvaliable() {
        return isAvaliable;
    }

    @Override
    public int obtainData(byte[] dst, int max) {
        // Reads at most max bytes into dst, or returns 0 before the ring buffer exists.
        return circleBuffer != null ? circleBuffer.read(dst, max) : 0;
    }

    @Override
    public void signalAll() {
        if(circleBuffer != null){
            circleBuffer.signalAll();
        }
    }

    @Override
    public boolean start() {
        LjAudioLog.i(TAG, "start...");
        // Availability is set before the already-recording check, so a rejected second start still
        // leaves the source available.
        setAvaliable(true);
        if (recordInstance != null && isRecording) {
            LjAudioLog.e(TAG, "record is isRecording,don't start again !");
            return false;
        }
        // Each start creates a new AudioRecord; the recording thread releases the previous one
        // when it ends.
        recordInstance = createAndStartRecord();
        if (recordInstance == null) {
            if (mPcmRecordListener != null) {
                // close then runs stop(true), which returns at once when no thread is recording.
                mPcmRecordListener.notifyErr(-16056318, "create audiorecord failure");
            }
            setAvaliable(false);
            close();
            return false;
        }
        // Set before the thread starts, so a stop arriving in between still waits for that thread.
        isRecording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                audioRecRun();
            }
        }).start();
        return true;
    }

    /**
     * close calls this with true; with false it only raises the flag and returns.
     */
    public void stop(boolean isSync) {
        LjAudioLog.i(TAG, "stop...");
        synchronized (this) {
            synchronized (mutex) {
                isStoping = true;
                // Without a running thread there is nothing to wait for. The stop flag is cleared
                // again here so that a later start can record.
                if (!isRecording) {
                    LjAudioLog.i(TAG, "PcmRecorder thread is not running");
                    isStoping = false;
                    return;
                }
                mutex.notify();
            }

            // wait runs inside the synchronized block and releases the monitor, so the recording
            // thread can enter its final block and notify.
            if (isSync) {
                try {
                    isWaitingStop = true;
                    LjAudioLog.i(TAG, "waiting audio recording thread stop");
                    this.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
