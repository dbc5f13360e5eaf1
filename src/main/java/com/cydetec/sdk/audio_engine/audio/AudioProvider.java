/*
 * Mixes PCM audio from one or more AudioSource objects into a single stream and delivers it to an
 * AudioListener on a background thread. The constructor registers either the given source or a new
 * PcmRecorder whose error listener forwards errors and then calls stop. start spawns a thread that
 * runs threadRun. threadRun clears and starts every source, takes the output format and buffer
 * size from a PcmRecorder, and reports them through onStart. It then loops, reading the smallest
 * available amount from each source and mixing the results with a native scale call. stop only
 * sets a volatile flag and wakes the loop; the finally block closes all sources and then calls
 * onAudioStop.
 */
package com.cydetec.sdk.audio_engine.audio;

import android.media.AudioFormat;

import com.cydetec.sdk.audio_engine.LjAudioLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AudioProvider {
    static final String TAG = "AudioProvider";

    /**
     * Created on each start and counted down in the finally block of threadRun, marking that the
     * worker thread has finished.
     */
    private CountDownLatch countDown;
    //等待底层数据超时
    private static final long dataWaitMillis = 200;
    /**
     * addAudioSource keeps duplicates out, and the list size sets the mixing weight for each pass.
     */
    private List<AudioSource> audioSources = new ArrayList<>();

    private AudioListener listener;
    /**
     * Volatile so that the worker thread sees a stop() made from another thread; it is checked
     * between each step of threadRun.
     */
    private volatile boolean isStopping;

    /**
     * Forwards recorder errors to the AudioListener and then stops the provider.
     */
    private PcmRecorder.PcmRecordListener mPcmRecordListener;
    // 输出流采样属性
    int sampleRate ; // 采样率
    int sampleFmt; //采样精度
    int audioChannels; //声道数

    /**
     * Callbacks run on the worker thread, except onError coming from a running recorder, which
     * arrives on that recorder's own thread; onStart precedes any onAudioData.
     */
    public interface AudioListener {
        //指定采样属性
        void onStart(int sampleRate, int audioChannels, int sampleFmt, int bufferSize);

        /**
         * data may be longer than size; only the first size bytes are valid, and the same array is
         * reused on the next pass.
         */
        void onAudioData(byte[] data, int size);

        void onAudioStop();

        //发生异常的时候回调
        void onError(int errno, String error);
    }

    /**
     * Null is ignored and a source already in the list is not added twice, so each source is
     * started and read once per pass.
     */
    public void addAudioSource(AudioSource audioSource) {
        if (audioSource == null) {
            return;
        }
        if (!audioSources.contains(audioSource)) {
            audioSources.add(audioSource);
        }
    }

    public void removeAudioSource(AudioSource audioSource) {
        if (audioSources.contains(audioSource)) {
            audioSources.remove(audioSource);
        }
    }

    /**
     * sampleFmt is a bit count such as 16 or 8, and audioChannels a count such as 1 or 2, as
     * PcmRecorder's constructor expects; a caller-supplied source gets no error listener from
     * here.
     */
    public AudioProvider(AudioSource source, int sampleRate, int sampleFmt, int audioChannels) {
        this.sampleRate = sampleRate;
        this.sampleFmt = sampleFmt;
        this.audioChannels = audioChannels;
        mPcmRecordListener = new PcmRecorder.PcmRecordListener() {
            @Override
            public void notifyErr(int errno, String error) {
                LjAudioLog.i(TAG, "notifyErr>> errno:" + errno + ";error:" + error);
                if (listener != null){
                    listener.onError(errno,error);
                }
                // Stopping after reporting ends the mixing loop, whose finally block closes every
                // source.
                stop();
            }
        };
        // 如果构造的时候没有传入audioSource
        if (source == null) {
            PcmRecorder pcmRecorder = new PcmRecorder(sampleRate, sampleFmt, audioChannels);
            pcmRecorder.setMRecordAudioListener(mPcmRecordListener);
            addAudioSource(pcmRecorder);
        } else {
            addAudioSource(source);
        }
    }

    /**
     * Each call resets the stop flag and the latch and starts a new worker thread; with a null
     * listener audio is still read but not delivered.
     */
    public void start(AudioListener listener) {
        this.listener = listener;
        isStopping = false;
        countDown = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                threadRun();
            }
        }).start();
    }

    /**
     * Does not wait for the worker; notifyAll wakes the 50 ms wait in threadRun early, because
     * both lock the same monitor.
     */
    public void stop() {
        synchronized (this) {
            LjAudioLog.i(TAG, "stop...");
            isStopping = true;
            notifyAll();
        }
    }

    private void threadRun() {
        // 本次输出使用的采样属性，由录音源的实际配置决定
        int sampleRate = this.sampleRate;
        int audioChannels = this.audioChannels;
        int sampleFmt = this.sampleFmt;
        // Stays 0 unless a PcmRecorder is among the sources, and a 0 ends the run with the
        // device-not-supported error.
        int minBufferSize = 0;

        try {
            //遍历启动音源
            if (!isStopping) {
                for (int i = 0; i < audioSources.size(); i++) {
                    AudioSource audioSource = audioSources.get(i);
                    if (audioSource != null) {
                        // Clearing before starting drops data left from an earlier run.
                        audioSource.clear();
                    }
                }

                if(isStopping){
                    LjAudioLog.i(TAG, "threadRun before start audioSources >> has stopping...");
                    return;
                }

                for (int i = 0; i < audioSources.size(); i++) {
                    AudioSource audioSource = audioSources.get(i);
                    if (audioSource != null) {
                        audioSource.start();
                        // Only a PcmRecorder defines the output format, and its AudioFormat
                        // constants are mapped back to counts, e.g. CHANNEL_IN_STEREO gives 2 and
                        // ENCODING_PCM_8BIT gives 8; with several recorders the last one wins.
                        if (audioSource instanceof PcmRecorder) {
                            minBufferSize = audioSource.getMinBufferSize();
                            sampleRate = audioSource.getSampleRate();
                            audioChannels = audioSource.getAudioChannels() == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
                            sampleFmt = audioSource.getSampleFmt() == AudioFormat.ENCODING_PCM_16BIT ? 16 : 8;
                        }
                    }
                }

                // The run ends here, but finally still closes the sources and calls onAudioStop.
                if (minBufferSize <= 0) {
                    LjAudioLog.e(TAG,"threadRun getMinBufferSize error:"+minBufferSize);
                    isStopping = true;
                    if (listener != null) {
                        listener.onError(-16056318, "device not support,get minBufferSize error. minBufferSize:" + minBufferSize);
                    }
                    return;
                } else {
                    // Adds 2048 bytes of headroom, e.g. a minimum of 3584 becomes 5632, which is
                    // also the cap on bytes read per pass.
                    minBufferSize += 2048; //多缓存直接
                }

                if (listener != null) {
                    listener.onStart(sampleRate,audioChannels,sampleFmt,minBufferSize);
                }

                byte[] buffer = null;
                byte[] audioData = null;
                // Each pass stops if no source is available, finds the smallest readable amount,
                // reads that much from each source, mixes when there is more than one source, and
                // delivers the result.
                while (!isStopping) {
                    int runningSourceCount = 0;
                    for (int i = 0; i < audioSources.size(); i++) {
                        AudioSource audioSource = audioSources.get(i);
                        if (audioSource.isAvaliable()) {
                            runningSourceCount++;
                        }
                    }
                    if (runningSourceCount == 0) {
                        LjAudioLog.i(TAG, "no available audio source...");
                        break;
                    }
                    if(isStopping){
                        LjAudioLog.i(TAG, "has stopping...");
                        break;
                    }

                    // 取各音源可读数据量的最小值
                    int mixDataSize = 0;
                    for (int i = 0; i < audioSources.size() && !isStopping; i++) {
                        AudioSource audioSource = audioSources.get(i);
                        if (audioSource != null) {
                            int avaliableSize = audioSource.avaliableSize(dataWaitMillis);
                            // A value of 0 counts as unset, so the order of sources matters: sizes
                            // 0 then 900 yield 900, while 900 then 0 yield 0.
                            if (mixDataSize == 0 || mixDataSize > avaliableSize) {
                                mixDataSize = avaliableSize;
                            }
                        }
                    }
                    if(isStopping){
                        LjAudioLog.i(TAG, "has stopping...");
                        break;
                    }

                    // With no data yet, waits up to 50 ms or until stop() notifies, then checks
                    // again.
                    if (mixDataSize == 0) {
                        synchronized (this) {
                            try {
                                wait(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }

                    if (mixDataSize > minBufferSize) {
                        mixDataSize = minBufferSize; //读取数据大小等于等待读取长度
                    }

                    if (buffer == null || buffer.length < mixDataSize) {
                        // Rounds up past the next multiple of 4096, e.g. 5632 gives
                        // (5632+4096)/4096*4096 = 8192, and exactly 4096 also gives 8192; buffers
                        // only grow and are kept across passes.
                        buffer = new byte[(mixDataSize + 4096) / 4096 * 4096];
                    }
                    if (audioData == null || audioData.length < mixDataSize) {
                        audioData = new byte[(mixDataSize + 4096) / 4096 * 4096];
                    }

                    // Each source is weighted by 1/n, e.g. 0.5 for two sources, and audioData is
                    // zeroed each pass before sources are scaled into it.
                    float scale = 1.0f / audioSources.size();
                    Arrays.fill(audioData, (byte) 0);
                    if (isStopping) {
                        LjAudioLog.i(TAG, "has stopping...");
                        break;
                    }

                    int mixDataSize2 = 0;
                    for (int i = 0; i < audioSources.size() && !isStopping; i++) {
                        AudioSource audioSource = audioSources.get(i);
                        if (audioSource != null) {
                            // Every source reads into the same buffer, which is scaled into
                            // audioData before the next read overwrites it.
                            int avaliableSize = audioSource.obtainData(buffer, mixDataSize);
                            if (avaliableSize > 0 && audioSources.size() > 1) {
                                audioScale(this.sampleFmt, audioData, buffer, avaliableSize, scale);
                            }
                            // The largest count read decides how many bytes are sent.
                            if (mixDataSize2 < avaliableSize) {
                                mixDataSize2 = avaliableSize;
                            }
                        }
                    }

                    // With a single source the raw buffer is sent unscaled; audioData is only
                    // filled when mixing.
                    byte[] sendBuffer = audioSources.size() > 1 ? audioData : buffer;
                    if (listener != null && mixDataSize2 > 0) {
                        listener.onAudioData(sendBuffer, mixDataSize2);
                    }
                }
            } else {
                LjAudioLog.i(TAG, "entry threadRun >> has stopping...");
            }
        } catch (Throwable t) {
            // Any throwable, including one thrown by a source, is reported as a read failure.
            LjAudioLog.e(TAG, "threadRun exception:" + t);
            if (listener != null) {
                listener.onError(-16056316, "audioProvider read failure. :" + t.toString());
            }
            t.printStackTrace();
        } finally {
            // Runs even after an early return: closes each source, then signals the listener and
            // the latch.
            for (int i = 0; i < audioSources.size(); i++) {
                AudioSource audioSource = audioSources.get(i);
                if (audioSource != null) {
                    audioSource.close();
                }
            }
            if (listener != null) {
                listener.onAudioStop();
            }
            if (countDown != null && countDown.getCount() > 0) {
                countDown.countDown();
            }
        }
    }

    /**
     * Implemented natively; called with the bit depth, the mix target, the source bytes, their
     * count and the 1/n weight.
     */
    private static native int audioScale(int sampleFmt,byte[] to,byte[] from,int size,float scale);

}
