/*
 * Feeds raw frames through a MirrorEncoder on its own thread and writes each encoded result or
 * format change to every registered device's output stream. offerFrame queues frames only while
 * devices exist and the encoder is configured; the run loop takes pending frames first and, after
 * timeoutMs without a write, queues the last frame again. Device removals are deferred:
 * markForRemoval records ids and removeDevices applies them before each write, while writeBuffers
 * drops any device whose write fails. Subclasses that drain the encoder themselves set
 * externallyDriven so this loop exits at once. pause and resumeStream only gate writing.
 */
package com.hpplay.sdk.source.mirror.distributor;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Environment;

import com.hpplay.sdk.source.f.Logger;
import com.hpplay.sdk.source.mirror.MirrorEncoder;
import com.hpplay.sdk.source.protocol.StreamInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(16)
public class MultiMirrorVideoDistributor extends Thread implements Pausable {

    private final String tag = "MultiMirrorVideoDistributor";

    protected MirrorEncoder encoder;
    private Vector<StreamInfo> devices;
    private int width, height;
    /**
     * Set to 200 only by the four-argument constructor; the no-arg constructor leaves it 0.
     */
    private int timeoutMs;
    private int frameRate;
    private int bitRate;
    private ByteBuffer[] outputBuffers;
    private ByteBuffer[] formatBuffers;
    private Frame currentFrame;
    /**
     * Holds at most two frames; offer returns false when full, so extra frames are dropped.
     */
    private LinkedBlockingQueue<Frame> pendingFrames = new LinkedBlockingQueue<Frame>(2);
    /**
     * Holds at most one resend of the last frame.
     */
    private LinkedBlockingQueue<Frame> retryFrames = new LinkedBlockingQueue<Frame>(1);
    protected AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Result of the last configure; run encodes only while true, and an encoding exception clears
     * it until resetEncoder succeeds again.
     */
    protected boolean encoding;
    private AudioDistributor listener;
    private Vector<String> pendingRemovals;
    private BufferedOutputStream dumpStream;

    /**
     * Leaves encoder null, so a subclass using this constructor must assign encoder before any
     * method that uses it.
     */
    public MultiMirrorVideoDistributor() {
        pendingRemovals = new Vector<String>();
        devices = new Vector<StreamInfo>();
    }

    /**
     * Starts at 0, so the first idle check passes immediately but does nothing while currentFrame
     * is null.
     */
    private long lastWriteTime = 0;
    // while true, encoded data is not written to the devices
    private boolean paused = false;


    public void setActive(boolean active) {
        encoder.setRunning(active);
    }

    @Override
    public void resumeStream() {
        paused = false;
    }

    /**
     * Clearing encoding first makes both run loops skip the codec on their next pass; the 10 ms
     * sleep leaves time for that before releaseCodec.
     */
    public void releaseEncoder() {
        Logger.info(tag, "releaseEncoder");
        encoding = false;
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Logger.warn(tag, e);
        }
        if (encoder != null) {
            encoder.releaseCodec();
        }
    }

    public void restartEncoder() {
        Logger.info(tag, "-- > restartEncoder");
        resetEncoder();
    }

    public void release() {
        stopped.set(true);
        // Interrupting wakes a loop blocked in sleep, whose InterruptedException ends the base
        // loop.
        interrupt();
        if (encoder != null) {
            encoder.stopCodec();
        }
        listener = null;
        pendingFrames.clear();
        retryFrames.clear();
    }

    private void openDumpFile() {
        // getStorageRoot returns an empty string when storage is not mounted or on error, so both
        // paths then start with the separator.
        File file = new File(getStorageRoot() + File.separator + "yuvtest2");
        if (!file.exists()) {
            file.mkdirs();
        }
        File dumpFile = new File(getStorageRoot() + File.separator + "yuvtest2" + File.separator + "yuvdata3.yuv");
        if (!dumpFile.exists()) {
            try {
                dumpFile.createNewFile();
            } catch (Exception e) {
                Logger.warn(tag, e);
            }
        }
        try {
            // Opened in append mode, so each call adds to any existing dump data.
            FileOutputStream fstream = new FileOutputStream(dumpFile, true);
            dumpStream = new BufferedOutputStream(fstream);
        } catch (Exception e) {
            Logger.warn(tag, e);
        }
    }

    public String getStorageRoot() {
        try {
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                return "";
            }
            return Environment.getExternalStorageDirectory().toString();
        } catch (Exception e) {
            Logger.warn(tag, e);
        }
        return "";
    }

    /**
     * Fresh arrays discard buffers from the previous configuration; a false result from configure
     * keeps run idle.
     */
    public void resetEncoder() {
        pendingRemovals.clear();
        outputBuffers = new ByteBuffer[3];
        formatBuffers = new ByteBuffer[2];
        encoding = encoder.configure(width, height, bitRate, frameRate);
    }

    // set by subclasses that drain the encoder themselves instead of using this loop
    protected boolean externallyDriven;
    public boolean isEncoderReady() {
        return encoding;
    }

    protected void removeDevices() {
        // A match removes both entries and sets i to -1 so the scan restarts at 0; for devices A,
        // B and pending B, B is removed at i=1 and the rescan of A finds nothing.
        if (pendingRemovals.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                for (int j = 0; j < pendingRemovals.size(); j++) {
                    if (devices.get(i).deviceId.equals(pendingRemovals.get(j))) {
                        pendingRemovals.remove(j);
                        devices.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
        }
        // Ids that matched no device are discarded too.
        pendingRemovals.clear();
    }

    public void run() {
        super.run();
        if (externallyDriven) {
            return;
        }
        Logger.info(tag, "start running video distributor");
        while (!stopped.get()) {
            try {
                if (!encoding) {
                    Thread.sleep(10);
                    continue;
                }
                if ((pendingFrames.size() > 0 || retryFrames.size() > 0)) {
                    if (pendingFrames.size() > 0) {
                        currentFrame = pendingFrames.poll();
                        // A new frame supersedes any queued resend, so an older frame is not
                        // encoded after a newer one.
                        retryFrames.clear();
                    } else {
                        currentFrame = retryFrames.poll();
                    }
                    final Frame frame = currentFrame;
                    int size = frame.buffer.remaining();
                    final byte data[] = new byte[size];
                    // get moves the buffer's position to its limit; the resend path rewinds it
                    // before reuse.
                    frame.buffer.get(data);
                    if (size <= 0) {
                        continue;
                    }
                    try {
                        encoder.queueInput(data, size, frame.timestamp);
                        int res = encoder.dequeueFrame(outputBuffers, formatBuffers);
                        if (res == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            try {
                                removeDevices();
                                writeBuffers(formatBuffers);
                                lastWriteTime = System.currentTimeMillis();
                            } catch (Exception e) {
                                Logger.warn(tag, e);
                            }
                        } else if (res >= 0) {
                            removeDevices();
                            writeBuffers(outputBuffers);
                            encoder.releaseOutputBuffer(res);
                            lastWriteTime = System.currentTimeMillis();
                        }
                    } catch (Exception e) {
                        Logger.warn(tag, e);
                        encoding = false;
                    }
                } else {
                    // nothing written for too long: queue the last frame again with a later timestamp
                    if ((System.currentTimeMillis() - lastWriteTime) > timeoutMs) {
                        if (currentFrame != null) {
                            currentFrame.buffer.rewind();
                            currentFrame.timestamp += timeoutMs;
                            retryFrames.offer(currentFrame);
                        }
                    }
                    Thread.sleep(2);
                }
            } catch (InterruptedException e) {
                Logger.warn(tag, e);
                break;
            }
        }
        // Reached after stop or interrupt, so the codec is released on the loop's own thread.
        releaseEncoder();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void addDevices(StreamInfo... devs) {
        for (int i = 0; i < devs.length; i++) {
            devices.add(devs[i]);
        }
    }

    public void markForRemoval(String devId) {
        pendingRemovals.add(devId);
    }


    public void setListener(AudioDistributor listener) {
        this.listener = listener;
    }

    public MultiMirrorVideoDistributor(int width, int height, int bitRate, int frameRate) {
        pendingRemovals = new Vector<String>();
        devices = new Vector<StreamInfo>();
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.bitRate = bitRate;
        // Idle time in milliseconds before the last frame is resent, also the amount added to its
        // timestamp.
        this.timeoutMs = 200;
        encoder = new MirrorEncoder();
        resetEncoder();
    }

    protected synchronized void writeBuffers(ByteBuffer... buffers) throws IOException {
        // Returns without writing when no devices exist or the stream is paused; synchronized with
        // offerFrame on the same object.
        if (devices.size() == 0 || paused) {
            return;
        }
        int[] pushOutPos = new int[buffers.length];
        for (int i = 0; i < buffers.length; i++) {
            // Positions are saved so each device receives the same bytes, since a write advances
            // them.
            pushOutPos[i] = buffers[i].position();
        }
        for (int i = 0; i < devices.size(); i++) {
            try {
                devices.get(i).getOutputStream().getChannel().write(buffers);
                devices.get(i).getOutputStream().flush();
            } catch (Exception e) {
                Logger.warn(tag, e);
                if (listener != null) {
                    // The listener is told to exclude the host before the device is dropped from
                    // the list.
                    listener.excludeHost(devices.get(i).deviceId);
                }
                devices.remove(i);
                if (devices.size() == 0) {
                    // Throws only when the last device fails, letting callers see that nothing is
                    // left to write to.
                    throw new IOException("devs was disconnected");
                }
                // The index steps back so the device shifted into this slot is written next and
                // earlier devices are not written again on this pass.
                i--;
            }
            for (int j = 0; j < buffers.length; j++) {
                // Restored even after a failed write so the next device still starts from the
                // saved positions.
                buffers[j].position(pushOutPos[j]);
            }
        }
    }

    public synchronized void offerFrame(Frame frame) {
        try {
            // Frames offered with no devices or an unconfigured encoder are dropped rather than
            // queued.
            if (devices.size() > 0 && isEncoderReady()) {
                pendingFrames.offer(frame);
            }
        } catch (Exception e) {
            Logger.warn(tag, e);
        }
    }

    @Override
    public void pause() {
        paused = true;
    }
}
