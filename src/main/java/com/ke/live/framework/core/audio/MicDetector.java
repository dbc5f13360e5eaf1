/*
 * Runs synchronously on the calling thread, blocking while one buffer is read, and always releases
 * the recorder before calling back. Every path sets a status: 0 with "ok" on success, and -1 with
 * a reason otherwise.
 */
package com.ke.live.framework.core.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ke.live.basic.callback.Action1;
import com.ke.live.framework.core.audio.record.MicStatus;

/**
 * Checks that the microphone can record: opens it, reads one buffer and closes it, then tells the
 * callback the outcome.
 */
public class MicDetector {
    private static final int SAMPLE_RATE = 16000;

    private final Context mContext;
    private final Action1<MicStatus> mCallback;

    public MicDetector(Context context, Action1<MicStatus> callback) {
        mContext = context;
        mCallback = callback;
    }

    public void detectMicStatus() {
        MicStatus status;
        AudioRecord record = null;
        try {
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns a negative error code when the format is not supported; the
            // fallback is 16000 / 10 * 2 = 3200 bytes, which is 100 ms of 16-bit mono audio.
            if (size <= 0) {
                size = SAMPLE_RATE / 10 * 2;
            }
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                status = new MicStatus(-1, "microphone could not be opened");
            } else {
                record.startRecording();
                int read = record.read(new byte[size], 0, size);
                // A read of zero bytes still counts as success; only a negative error code fails.
                status = read < 0 ? new MicStatus(-1, "microphone could not be read: " + read) : new MicStatus(0, "ok");
                record.stop();
            }
        } catch (RuntimeException e) {
            // This catches runtime failures from creating, starting, reading or stopping the
            // recorder; a null exception message becomes "null".
            status = new MicStatus(-1, String.valueOf(e.getMessage()));
        } finally {
            if (record != null) {
                record.release();
            }
        }
        if (mCallback != null) {
            mCallback.call(status);
        }
    }
}
