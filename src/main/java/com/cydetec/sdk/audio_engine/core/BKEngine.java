/*
 * Runs a single audio capture session that feeds recorded PCM to a list of encoders and reports
 * elapsed time and loudness to a callback. start stores the session settings, and doStart builds
 * an AudioProvider whose listener drives the rest: onStart creates the optional preprocessor and
 * the encoders, onAudioData measures volume and then encodes, and onAudioStop or onError tears
 * them down. The int field state is guarded by the engine's monitor and moves from PREPARED to
 * RECORDING to STOPPING to STOPPED. A stop that arrives before capture begins is parked as
 * STOPWHENPREPARED until onStart sees it.
 */
package com.cydetec.sdk.audio_engine.core;

import com.cydetec.sdk.audio_engine.IRecorderCallback;
import com.cydetec.sdk.audio_engine.LjAudioLog;
import com.cydetec.sdk.audio_engine.audio.AudioProvider;
import com.cydetec.sdk.audio_engine.audio.AudioSource;
import com.cydetec.sdk.audio_engine.encoder.IAudioEncoder;
import com.cydetec.sdk.audio_engine.preprocesser.IPreprocesser;
import com.cydetec.sdk.audio_engine.util.ArrayUtil;
import com.cydetec.sdk.audio_engine.util.AudioUtil;

import java.nio.ShortBuffer;
import java.util.List;

public class BKEngine {
    private static final String TAG = "BKEngine";
    private AudioProvider mAudioProvider;
    private IPreprocesser mPreprocesser;
    private List<IAudioEncoder> mAudioEncoders;
    private int mMaxDuration;
    private int mBitrate;
    private int mVolumeInterval;
    private IRecorderCallback recorderCallback;
    private String targetFilePath;
    /**
     * Read and written only inside synchronized methods or blocks on this engine, because the
     * provider's listener changes it from its own callbacks.
     */
    int state = State.UNINITIALIZED;
    /**
     * Holds leftover samples between audio chunks so volume is reported in fixed time slices; it
     * stays null when mVolumeInterval is -1, and then each chunk is reported whole.
     */
    private ShortBuffer mVolumBuffer = null;
    int mSampleRate;
    int mChannelConfig;
    int mAudioFormat;
    private AudioSource mAudioSource;

    private BKEngine() {
    }

    /**
     * Holder class, so the instance is built when getInstance first touches it, under the JVM's
     * class initialisation.
     */
    private static class Singleton {
        private static BKEngine ourInstance = new BKEngine();
    }

    public static BKEngine getInstance() {
        return Singleton.ourInstance;
    }

    /**
     * True only before the first session, after a stop has completed, or after onAudioStop or
     * onError has reset the state.
     */
    public boolean idIdleState() {
        return state == State.STOPPED || state == State.UNINITIALIZED;
    }

    /**
     * Accepts a new session only while idle. Otherwise it reports an error to the given callback
     * and returns false. The arguments are kept in fields that the listener reads later, so they
     * must be set before doStart.
     */
    public synchronized boolean start(String targetFilePath
            , List<IAudioEncoder> audioEncoders
            , IPreprocesser preprocesser
            , AudioSource audioSource
            , int sampleRate
            , int channelConfig
            , int audioFormat
            , int bitrate
            , int duration, int volumeInterval
            , IRecorderCallback recorderCallback) {
        if (state == State.STOPPED || state == State.UNINITIALIZED) {
            this.targetFilePath = targetFilePath;
            this.mAudioEncoders = audioEncoders;
            this.mSampleRate = sampleRate;
            this.mChannelConfig = channelConfig;
            this.mAudioFormat = audioFormat;
            this.mBitrate = bitrate;
            this.mMaxDuration = duration;
            this.mVolumeInterval = volumeInterval;
            this.recorderCallback = recorderCallback;
            this.mPreprocesser = preprocesser;
            this.mAudioSource = audioSource;

            doStart();

            // This is set after doStart while the monitor is still held, so a listener callback
            // that locks the engine waits until PREPARED is visible and cannot be overwritten by
            // it.
            state = State.PREPARED;

            return true;
        }

        if (recorderCallback != null) {
            recorderCallback.onError(-16056319, "has been recording");
        }

        LjAudioLog.e(TAG, "start error. state:" + state);

        return false;
    }

    /**
     * Returns false when idle or already stopping. In PREPARED it does not touch the provider yet:
     * onStart sees STOPWHENPREPARED and stops capture itself.
     */
    public synchronized boolean stop() {
        if (mAudioProvider != null && state == State.PREPARED) {
            // audioProvider has not ready
            state = State.STOPWHENPREPARED;

            return true;
        } else if (mAudioProvider != null && state == State.RECORDING) {
            boolean rt = doStop();

            if (rt) {
                state = State.STOPPING;
            }

            return rt;
        }

        return false;
    }

    /**
     * Encoders get the target path first. The provider then calls the listener with the real
     * format, and encoders and preprocessor are created there because the actual sample rate is
     * only known at that point.
     */
    private boolean doStart() {
        for (IAudioEncoder audioEncoder : mAudioEncoders) {
            audioEncoder.initChain(this.targetFilePath);
        }

        this.mAudioProvider = new AudioProvider(mAudioSource, this.mSampleRate, this.mChannelConfig, this.mAudioFormat);
        this.mAudioProvider.start(new AudioProvider.AudioListener() {

            // Sample rate reported by the provider; a preprocessor is used only when its own rate
            // differs from this one.
            int realSampleRate;
            double mDuration = 0;
            int bytesPerSecond;
            int mIntervalByteSize = 0;
            int mVolumeBufferSize;

            @Override
            public void onAudioStop() {
                LjAudioLog.i(TAG, "onAudioStop...");
                synchronized (BKEngine.this) {
                    // Covers a stop requested before onStart or an earlier error: the encoders are
                    // not destroyed here, the caller still gets onStop, and the engine returns to
                    // UNINITIALIZED.
                    if (state == State.UNINITIALIZED || state == State.STOPWHENPREPARED) {
                        if (recorderCallback != null) {
                            recorderCallback.onStop();
                        }
                        state = State.UNINITIALIZED;
                        LjAudioLog.i(TAG, "onAudioStop, but state is " + state);
                        return;
                    }
                }

                for (IAudioEncoder encoder : mAudioEncoders) {
                    encoder.onDestory();
                }

                if (recorderCallback != null) {
                    recorderCallback.onStop();
                }

                // Mirrors the condition in onStart, so the preprocessor is destroyed only if
                // onCreate was called on it.
                if (mPreprocesser != null && mPreprocesser.getSampleRate() != this.realSampleRate) {
                    mPreprocesser.onDestory();
                }

                synchronized (BKEngine.this) {
                    state = State.STOPPED;
                }
            }

            @Override
            public void onStart(int sampleRate, int channels, int bitsPerSample, int bufferSize) {
                boolean stopNow;
                synchronized (BKEngine.this) {
                    stopNow = state == State.STOPWHENPREPARED;
                    if (!stopNow) {
                        state = State.RECORDING;
                    }
                }
                if (stopNow) {
                    doStop();
                    return;
                }
                /********************************must created before encode******************************************/
                int encoderSampleRate = sampleRate;
                this.realSampleRate = sampleRate;
                // When the preprocessor's rate differs, encoders and the callback are told its
                // rate, since onAudioData will hand them resampled data.
                if (mPreprocesser != null && mPreprocesser.getSampleRate() != sampleRate) {
                    encoderSampleRate = mPreprocesser.getSampleRate();
                    mPreprocesser.onCreate(sampleRate, bitsPerSample, channels);
                }

                if (recorderCallback != null) {
                    recorderCallback.onStart(encoderSampleRate, channels, bitsPerSample);
                }

                for (IAudioEncoder encoder : mAudioEncoders) {
                    encoder.onCreate(encoderSampleRate, bitsPerSample, channels, BKEngine.this.mBitrate);
                }

                // Example: 16000 Hz, one channel and a mapped format value of 16 give 16000*16/8*1
                // = 32000 bytes per second.
                bytesPerSecond = sampleRate * AudioUtil.mapFormat(bitsPerSample) / 8 * channels;
                BKEngine.this.mVolumBuffer = null;
                if (BKEngine.this.mVolumeInterval != -1) {
                    // With 32000 bytes per second and a 100 ms interval: 32000/1000*100/2 = 1600,
                    // times 2 = 3200 bytes, i.e. 1600 shorts per volume slice. Halving and then
                    // doubling keeps the byte count even.
                    mIntervalByteSize = bytesPerSecond / 1000 * BKEngine.this.mVolumeInterval / 2;
                    mIntervalByteSize = mIntervalByteSize * 2;
                    mVolumeBufferSize = bufferSize;

                    if ((bytesPerSecond / 1000 * BKEngine.this.mVolumeInterval / 2) > bufferSize) {
                        mVolumeBufferSize = bytesPerSecond / 1000 * BKEngine.this.mVolumeInterval / 2;
                    }
                    // The capacity is counted in shorts, twice the chosen byte size, so it holds
                    // at least one slice plus a chunk.
                    BKEngine.this.mVolumBuffer = ShortBuffer.allocate(mVolumeBufferSize * 2);
                }
            }

            // Appends the chunk to mVolumBuffer, drains as many whole slices as it holds, and
            // keeps the remainder at the front for the next chunk.
            private void callbackVolume(byte[] buffer, int length) {
                short[] volumeData = ArrayUtil.bytes2shorts(buffer, length);
                if (length > 0) {
                    if (BKEngine.this.mVolumBuffer != null) {
                        int size = length / 2;
                        // Grows by doubling and copies the whole old buffer, then restores the
                        // write position so the queued samples keep their place.
                        if (BKEngine.this.mVolumBuffer.remaining() < size) {
                            int position = BKEngine.this.mVolumBuffer.position();
                            ShortBuffer oldVolumBuffer = BKEngine.this.mVolumBuffer;
                            ShortBuffer newBuffer = ShortBuffer.allocate(BKEngine.this.mVolumBuffer.capacity() + BKEngine.this.mVolumBuffer.capacity());
                            oldVolumBuffer.rewind();
                            newBuffer.put(oldVolumBuffer);
                            BKEngine.this.mVolumBuffer = newBuffer;
                            BKEngine.this.mVolumBuffer.position(position);
                        }

                        BKEngine.this.mVolumBuffer.put(volumeData, 0, size);

                        int position = BKEngine.this.mVolumBuffer.position();
                        // This is the number of shorts now queued, since it equals the write
                        // position before the buffer is set up for reading.
                        int remaining = BKEngine.this.mVolumBuffer.position();
                        BKEngine.this.mVolumBuffer.position(0);
                        BKEngine.this.mVolumBuffer.limit(position);
                        // Each pass takes one slice of mIntervalByteSize/2 shorts. Example: 3500
                        // queued shorts with 1600 per slice give two passes and leave 300.
                        while (remaining / (mIntervalByteSize / 2) > 0) {
                            short[] hasGot = new short[mIntervalByteSize / 2];
                            BKEngine.this.mVolumBuffer.get(hasGot);
                            int alreadereadLen = position - BKEngine.this.mVolumBuffer.position();
                            remaining = alreadereadLen;
                            double db = BKEngine.this.calVolume(hasGot, mIntervalByteSize / 2);
                            // Time is counted per slice, not per chunk; for the example above each
                            // slice adds 3200*1000/32000 = 100 ms.
                            double duration = ((double) mIntervalByteSize) * 1000 / (double) bytesPerSecond;
                            mDuration += duration;

                            if (BKEngine.this.recorderCallback != null) {
                                BKEngine.this.recorderCallback.onRecording(mDuration, db);

                                // A positive mMaxDuration is a limit in the same milliseconds as
                                // mDuration; stopping the provider later leads to onAudioStop.
                                if (BKEngine.this.mMaxDuration > 0 && mDuration >= BKEngine.this.mMaxDuration) {
                                    LjAudioLog.i(TAG, "reach max duration >>stop audioProvider...");
                                    BKEngine.this.mAudioProvider.stop();

                                    BKEngine.this.recorderCallback.onMaxDurationReached();
                                }
                            } else {
                                LjAudioLog.w(TAG, "mDurationListener in audioRecorder is null!");
                            }
                        }


                        int leftoverStart = BKEngine.this.mVolumBuffer.position();
                        short[] hasRemian = new short[BKEngine.this.mVolumBuffer.limit() - leftoverStart];
                        BKEngine.this.mVolumBuffer.get(hasRemian);

                        //after limit then need reset limit
                        BKEngine.this.mVolumBuffer.position(0);
                        BKEngine.this.mVolumBuffer.limit(BKEngine.this.mVolumBuffer.capacity());

                        BKEngine.this.mVolumBuffer.put(hasRemian);
                    } else {
                        // Without a slice buffer each chunk is reported as one measurement
                        // covering its whole length.
                        double duration = ((double) length) * 1000 / (double) bytesPerSecond;
                        double db = BKEngine.this.calVolume(volumeData, length);
                        mDuration += duration;

                        if (BKEngine.this.recorderCallback != null) {
                            BKEngine.this.recorderCallback.onRecording(mDuration, db);

                            if (BKEngine.this.mMaxDuration > 0 && mDuration >= BKEngine.this.mMaxDuration) {
                                LjAudioLog.i(TAG, "mVolumBuffer is null, reach max duration 2>>stop audioProvider...");
                                BKEngine.this.mAudioProvider.stop();

                                BKEngine.this.recorderCallback.onMaxDurationReached();
                            }
                        } else {
                            LjAudioLog.w(TAG, "mDurationListener in audioRecorder is null!");
                        }
                    }
                }
            }

            @Override
            public void onAudioData(byte[] buffer, int size) {
                callbackVolume(buffer, size);
                byte[] encodeSource = buffer;
                int encodeSize = size;

                // sample rate not equal
                if (mPreprocesser != null && mPreprocesser.getSampleRate() != realSampleRate) {

                    encodeSource = mPreprocesser.process(buffer, size);
                    // The encoders receive the processed array's full length, not the original
                    // size.
                    encodeSize = encodeSource.length;
                }

                for (IAudioEncoder encoder : mAudioEncoders) {
                    encoder.encode(encodeSource, encodeSize);
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                LjAudioLog.e(TAG, "onError: errno = " + code + ";error = " + errMsg);

                // Tears down what onStart created and resets to UNINITIALIZED, so start can be
                // called again after a failure.
                if (mPreprocesser != null && mPreprocesser.getSampleRate() != realSampleRate) {
                    mPreprocesser.onDestory();
                }

                for (IAudioEncoder encoder : mAudioEncoders) {
                    encoder.onDestory();
                }


                if (recorderCallback != null) {
                    recorderCallback.onError(code, errMsg);
                }
                synchronized (BKEngine.this) {
                    state = State.UNINITIALIZED;
                }
            }
        });

        return true;
    }

    /**
     * Sums the squares of every sample, divides by shortsSize and returns 10*log10 of that mean.
     * Example: all samples at 1000 give a mean of 1e6 and 60 dB. All-zero input gives log10(0),
     * which is negative infinity.
     */
    private double calVolume(short[] shorts, double shortsSize) {
        long v = 0;
        for (int i = 0; i < shorts.length; i++) {
            v += shorts[i] * shorts[i];
        }
        return Math.log10(v / shortsSize) * 10;
    }


    /**
     * Only asks the provider to stop. The teardown happens later in the listener's onAudioStop.
     */
    private boolean doStop() {
        LjAudioLog.i(TAG, "doStop >>stop...");
        if (mAudioProvider != null) {
            mAudioProvider.stop();
        }

        return true;
    }

    /**
     * Session states as ints; only the values assigned above drive the engine's checks.
     */
    public interface State {
        int UNINITIALIZED = -1;
        int PREPARED = 1;
        int RECORDING = 2;
        int PAUSED = 3;
        int STOPPED = 4;
        int STOPPING = 5;
        int STOPWHENPREPARED = 6;
    }
}
