/*
 * Mirrors the screen by having a MediaProjection draw into a virtual display whose surface is the
 * encoder's input, then writes the encoded output to every connected device through the inherited
 * writeBuffers. The constructor only configures the encoder; the private startEncoder, which
 * creates the virtual display, is reached only through restartEncoder, so capture begins only
 * after that call. Encoded output is handled on two paths: run polls dequeueOutputBuffer while
 * both mirroring and encoding are true, and the codec callback handles output and format changes
 * in the same way. Display and projection callbacks, posted to a main-looper handler, set and
 * clear the mirroring flag that gates the polling loop.
 */
package com.hpplay.sdk.source.mirror.distributor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.os.Handler;

import com.hpplay.sdk.source.f.Logger;
import com.hpplay.sdk.source.mirror.MirrorEncoder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

@SuppressLint("WrongConstant")
@TargetApi(21)
public class MultiMirrorSrDistributor extends MultiMirrorVideoDistributor {

    private static final String TAG = "MultiMirrorSRDistributor";
    private Context mContext;
    /**
     * Passed as the density of the virtual display.
     */
    private int densityDpi = 1;
    private MediaProjection mediaProjection;
    /**
     * Three slots filled by encoder.processOutput and written as one group; these fields are
     * separate from the base class's private arrays of the same names.
     */
    private ByteBuffer[] outputBuffers;
    private ByteBuffer[] formatBuffers;
    private int width;
    private int height;
    private VirtualDisplay virtualDisplay;
    private ProjectionCallback projectionCallback;
    private VirtualDisplayCallback displayCallback;
    private Handler handler;
    /**
     * Set true only by VirtualDisplayCallback.onResumed and cleared by onPaused, onStopped and
     * ProjectionCallback.onStop, so run drains the codec only after the display has reported a
     * resume.
     */
    private boolean mirroring;
    /**
     * Set by onPaused so the next onResumed takes the resume branch, which differs from a first
     * start only by skipping the success log.
     */
    private boolean paused2;
    private int bitRate;
    private int frameRate2;

    public MultiMirrorSrDistributor(int mWidth, int mHeight, int mBitRate, int mFrameRate, MediaProjection mMediaProjection, Context context) {
        this.mContext = context;
        this.width = mWidth;
        this.height = mHeight;
        this.bitRate = mBitRate;
        this.frameRate2 = mFrameRate;
        this.mediaProjection = mMediaProjection;
        // The implicit base no-arg constructor leaves timeoutMs at 0 and never runs the base
        // resetEncoder, so the encoder is created and configured here instead.
        encoder = new MirrorEncoder();
        configureEncoder();
        outputBuffers = new ByteBuffer[3];
        formatBuffers = new ByteBuffer[2];
    }

    private void configureEncoder() {
        // Field initializers run before the constructor body, so codecCallback is already set when
        // the constructor reaches this call; a false result keeps both run and startEncoder from
        // using the codec.
        encoding = encoder.configure(width, height, bitRate, frameRate2, codecCallback);
    }

    /**
     * Returns true only when configure succeeded, a projection exists and the display was created;
     * any exception while creating it is logged and gives false.
     */
    private boolean startEncoder() {
        if (!encoding) {
            Logger.warn(TAG, "startEncoder failed");
            return false;
        }
        if (mediaProjection == null) {
            Logger.warn(TAG, "mMediaProjection is null");
            return false;
        }
        try {
            Logger.info(TAG, "startEncoder create screen record function");
            // The handler uses the main looper, so both projection and display callbacks run on
            // the main thread rather than on the distributor thread.
            handler = new Handler(mContext.getMainLooper());
            displayCallback = new VirtualDisplayCallback(this);
            projectionCallback = new ProjectionCallback();
            mediaProjection.registerCallback(projectionCallback, handler);
            // The display renders straight into encoder.surface, so frames reach the codec without
            // passing through offerFrame.
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    TAG + "-display",
                    width, height, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    encoder.surface,
                    displayCallback,
                    handler);
            return true;
        } catch (Exception e) {
            Logger.warn(TAG, e);
        }

        return false;
    }

    private void releaseProjection() {
        Logger.info(TAG, "releaseMediaProjectionCallbacks");
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projectionCallback != null) {
            // Unregistering means no later onStop will arrive, so it is called directly to clear
            // mirroring before the callback is dropped.
            projectionCallback.onStop();
            mediaProjection.unregisterCallback(projectionCallback);
            projectionCallback = null;
        }
    }

    @Override
    public void restartEncoder() {
        // Unlike the base version, this does not clear pendingRemovals or replace the buffer
        // arrays; it reconfigures with the codec callback and then creates a new virtual display.
        Logger.info(TAG, "restartEncoder");
        configureEncoder();
        startEncoder();
    }

    @Override
    public void release() {
        // Sets stopped, interrupts the thread and stops the codec before the display and
        // projection callback are released.
        super.release();
        encoding = false;
        Logger.info(TAG, "---> release");
        releaseProjection();
    }

    @Override
    public void run() {
        // Must be set before super.run so the base loop returns at once and only this loop drains
        // the codec.
        externallyDriven = true;
        super.run();
        while (!stopped.get()) {
            try {
                if (!mirroring || !encoding) {
                    try {
                        Logger.info(TAG, "-------------------> waite ");
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Logger.warn(TAG, e);
                    }
                    continue;
                }
                // Only non-negative results are buffer indices; the two INFO constants are handled
                // separately and any other negative value falls through and the loop polls again.
                int res = encoder.codec.dequeueOutputBuffer(encoder.bufferInfo, encoder.timeoutUs);
                if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat format = encoder.codec.getOutputFormat();
                    // Pending removals are applied first so devices marked for removal do not
                    // receive the new format data.
                    encoder.updateFormat(formatBuffers, format);
                    try {
                        removeDevices();
                        writeBuffers(formatBuffers);
                    } catch (IOException e) {
                        Logger.warn(TAG, e);
                    }
                } else if (res == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Refreshes the encoder's cached array after the codec replaced its output
                    // buffers.
                    encoder.outputBuffers = encoder.codec.getOutputBuffers();
                } else if (res >= 0) {

                    ByteBuffer buf = encoder.codec.getOutputBuffer(res);
                    // When processOutput returns either of the two codes, nothing is written and
                    // releaseCodecBuffer is not called here.
                    int ret = encoder.processOutput(outputBuffers, buf, res, encoder.bufferInfo);
                    if (ret != -10001 && ret != -10000) {
                        if (res >= 0) {
                            // send encoded data to the connected devices
                            try {
                                removeDevices();
                                writeBuffers(outputBuffers);
                            } catch (Exception e) {
                                Logger.warn(TAG, e);
                            } finally {
                                // The codec buffer is released whether or not the write succeeded.
                                encoder.releaseCodecBuffer(encoder.codec, res);
                            }

                        }

                    }
                }
            } catch (Exception e) {
                // Catching here keeps the loop running after a codec error instead of ending the
                // thread.
                Logger.warn(TAG, e);
                Logger.info(TAG, "------------>  decode error");
            }
        }
    }

    @Override
    public void releaseEncoder() {
        // Because onError calls this override, a codec error also releases the virtual display and
        // the projection callback.
        super.releaseEncoder();
        releaseProjection();
    }

    @SuppressLint("NewApi")
    private static class VirtualDisplayCallback extends VirtualDisplay.Callback {
        private static final String TAG = "MultiMirrorSRDistributor";
        private WeakReference<MultiMirrorSrDistributor> encoderRef;

        public VirtualDisplayCallback(MultiMirrorSrDistributor sender) {
            encoderRef = new WeakReference<>(sender);
        }

        @Override
        public void onPaused() {
            if (encoderRef == null) {
                Logger.info(TAG, "onPaused" + " mReference is null");
                return;
            }
            Logger.info(TAG, "VirtualDisplayCallback onPaused");
            MultiMirrorSrDistributor screenCast = encoderRef.get();
            if (screenCast == null) {
                Logger.info(TAG, "onResumed" + " screenCast is null");
                return;
            }
            // Clearing mirroring makes run sleep in 10 ms steps until the display resumes.
            screenCast.paused2 = true;
            screenCast.mirroring = false;
        }

        @Override
        public void onResumed() {
            if (encoderRef == null) {
                Logger.info(TAG, "onResumed" + " mReference is null");
                return;
            }
            MultiMirrorSrDistributor screenCast = encoderRef.get();
            if (screenCast == null) {
                Logger.info(TAG, "onResumed" + " screenCast is null");
                return;
            }
            // The first onResumed after an onPaused clears paused2 and turns mirroring back on.
            if (screenCast.paused2) {
                screenCast.paused2 = false;
                screenCast.mirroring = true;
                return;
            }
            Logger.info(TAG, "-------------------> mirror start successful");
            screenCast.mirroring = true;
        }

        @Override
        public void onStopped() {
            if (encoderRef == null) {
                Logger.info(TAG, "onPaused" + " mReference is null");
                return;
            }
            Logger.info(TAG, "VirtualDisplayCallback onPaused");
            MultiMirrorSrDistributor screenCast = encoderRef.get();
            if (screenCast == null) {
                Logger.info(TAG, "onResumed" + " screenCast is null");
                return;
            }
            screenCast.mirroring = false;
            Logger.info(TAG, "VirtualDisplayCallback onStop");
        }
    }

    @SuppressLint("NewApi")
    private class ProjectionCallback extends MediaProjection.Callback {

        @Override
        public void onStop() {
            Logger.info(TAG, "MediaProjectionCallback onStop");
            mirroring = false;
        }
    }

    /**
     * Handles codec events by the same steps as run: apply pending removals, write the buffers to
     * the devices, then release the codec buffer.
     */
    private MediaCodec.Callback codecCallback = new MediaCodec.Callback() {
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            Logger.info(TAG, "------------->onError " + e.toString());
            releaseEncoder();
        }

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            Logger.info(TAG, "------------->onInputBufferAvailable " + index);
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            Logger.info(TAG, "------------->onOutputBufferAvailable " + index);
            ByteBuffer buf = codec.getOutputBuffer(index);
            int ret = encoder.processOutput(outputBuffers, buf, index, info);
            if (ret != -10001 && ret != -10000) {
                if (index >= 0) {
                    // send encoded data to the connected devices
                    try {
                        removeDevices();
                        writeBuffers(outputBuffers);
                    } catch (Exception e) {
                        Logger.warn(TAG, e);
                    } finally {
                        encoder.releaseCodecBuffer(codec, index);
                    }
                }
            }
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            Logger.info(TAG, "------------->onOutputFormatChanged  ");
            // Format data goes to all devices, after pending removals are applied, just as in the
            // polling loop.
            encoder.updateFormat(formatBuffers, format);
            try {
                Logger.info(TAG, "----------------------------------->INFO_OUTPUT_FORMAT_CHANGED ");
                removeDevices();
                writeBuffers(formatBuffers);
            } catch (Exception e) {
                Logger.warn(TAG, e);
            }
        }
    };
}
