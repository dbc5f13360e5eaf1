/*
 * A worker thread that moves queued video buffers to a session's output stream. enqueue copies
 * each buffer array into a bounded queue of 60. run takes arrays in order, writes each one with a
 * single gathering channel write and flushes. A queue above 30 tells the listener to block the
 * codec. Once the queue drains, run grades how long the block lasted and may report a bandwidth
 * reduction; long stretches of a nearly empty queue report a rise instead. Any write or wait
 * exception ends the loop, reports onBroken and shuts the sender down.
 */
package com.hpplay.sdk.source.mirror.cloud;

import com.hpplay.common.utils.LeLog;
import com.hpplay.sdk.source.api.IVideoDataSendStateListener;
import com.hpplay.sdk.source.f.Logger;
import com.hpplay.sdk.source.protocol.StreamInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class VideoDataSender extends Thread {
    private static final String TAG = "VideoDataSender";
    private StreamInfo session;
    private boolean stopped;
    /**
     * Counts level checks in a row that find fewer than 6 queued; any check at 6 or more, up to
     * 30, resets it.
     */
    private int smoothCount;
    private boolean codecBlocked;
    /**
     * Set when the codec is blocked; run measures the block length from here once the queue
     * empties.
     */
    private long blockStartTime = System.currentTimeMillis();

    private BlockingQueue<ByteBuffer[]> queue;
    private IVideoDataSendStateListener stateListener;
    /**
     * Counts blocks of at most 2 s. It steps down instead when the previous short block was over
     * 10 s ago, and once it exceeds 5 a reduction at level 1 is reported.
     */
    private int lowDelayCount;
    private long lastLowDelayTime = 0;

    public VideoDataSender(StreamInfo session) {
        // Capacity 60; when full, offer in enqueue returns false and that array is not queued.
        queue = new LinkedBlockingQueue<>(60);
        this.session = session;
    }

    /**
     * Blocking happens only with a listener set. For example, 1501 checks in a row with under 6
     * queued give onBandwidthRise and reset the count.
     */
    private void checkQueueLevel() {
        if (queue.size() > QUEUE_HIGH_WATER) {
            if (stateListener != null) {
                codecBlocked = true;
                blockStartTime = System.currentTimeMillis();
                stateListener.blockCodec();
            }
        } else {
            if (queue.size() < QUEUE_LOW_WATER) {
                smoothCount += 1;
            } else {
                smoothCount = 0;
            }
            LeLog.i(TAG, "--------------------mSmoothCount----> " + smoothCount);
            if (smoothCount > MAX_SMOOTH_COUNT) {
                smoothCount = 0;
                stateListener.onBandwidthRise();
            }
        }
    }

    public void setStateListener(IVideoDataSendStateListener l) {
        stateListener = l;
    }

    @Override
    public void run() {
        while (!stopped) {
            try {
                // Blocks until data arrives; the interrupt from shutdown throws here and ends the
                // loop.
                ByteBuffer[] data = queue.take();
                session.getOutputStream().getChannel().write(data);
                session.getOutputStream().flush();
                LeLog.i(TAG, "--------------->write data to sink");
                // The codec is unblocked only after a block has happened and the queue has fully
                // drained.
                if (queue.size() == 0 && stateListener != null && codecBlocked) {
                    codecBlocked = false;
                    long remainTime = System.currentTimeMillis() - blockStartTime;
                    int level = LEVEL_NORMAL;
                    try {
                        // Examples: a 3500 ms block gives LEVEL_MEDIUM and onBandwidthReduce(3). A
                        // 1500 ms block gives LEVEL_LOW and raises lowDelayCount; it is reported
                        // only when the count passes 5, then as level 1, with the count reset.
                        if (remainTime <= 2000) {
                            if (lastLowDelayTime > 0 && (System.currentTimeMillis() - lastLowDelayTime > 10000) && lowDelayCount > 0) {
                                lowDelayCount--;
                            } else {
                                lowDelayCount++;
                            }
                            lastLowDelayTime = System.currentTimeMillis();
                            level = LEVEL_LOW;
                        } else if (remainTime > 2000 && remainTime <= 4000) {
                            lowDelayCount = 0;
                            level = LEVEL_MEDIUM;
                        } else if (remainTime > 4000 && remainTime <= 6000) {
                            level = LEVEL_HIGH;
                            lowDelayCount = 0;
                        } else if (remainTime > 6000) {
                            lowDelayCount = 0;
                            level = LEVEL_CRITICAL;
                        }
                        LeLog.i(TAG, "---------------> remain send time --- > " + remainTime + "  level  " + level + " lowDelayCount  " + lowDelayCount);
                        if (level > LEVEL_LOW || (level == LEVEL_LOW && lowDelayCount > 5)) {
                            if (lowDelayCount > 5) {
                                level = 1;
                            }
                            lowDelayCount = 0;
                            stateListener.onBandwidthReduce(level);
                        }
                        stateListener.unlockCodec();
                    } catch (Exception e) {
                        Logger.warn(TAG, e);
                    }
                }
            } catch (Exception e) {
                LeLog.w(TAG, e);
                break;
            }
        }
        if (stateListener != null) {
            stateListener.onBroken();
        }
        shutdown();
    }

    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_LOW = 2;
    public static final int LEVEL_MEDIUM = 3;
    public static final int LEVEL_HIGH = 4;
    public static final int LEVEL_CRITICAL = 5;


    /**
     * Copies each buffer's remaining bytes into a new buffer rewound to 0, which leaves the
     * caller's buffers at their limit. Level checks run only for calls with more than two buffers.
     */
    public synchronized void enqueue(ByteBuffer... bb) {
        if (stopped) {
            return;
        }
        ByteBuffer[] copy = new ByteBuffer[bb.length];

        for (int i = 0; i < bb.length; i++) {
            ByteBuffer b1 = bb[i];
            int remaining = b1.remaining();
            byte[] data = new byte[remaining];
            b1.get(data);
            copy[i] = ByteBuffer.allocate(remaining).put(data);
            ((Buffer) copy[i]).rewind();
        }
        queue.offer(copy);
        if (bb.length > 2) {
            checkQueueLevel();
        }
    }

    /**
     * The interrupt wakes a blocked take. Clearing the listener, session and queue here means run
     * reports nothing further once it sees stopped.
     */
    public void shutdown() {
        interrupt();
        stopped = true;
        LeLog.i(TAG, "  send data  ------------>  stopTask ");
        stateListener = null;
        session = null;
        queue.clear();
    }


    /**
     * Queue watermarks and the count of calm checks needed before a bandwidth rise.
     */
    private static final int QUEUE_LOW_WATER = 6;
    private static final int QUEUE_HIGH_WATER = 30;
    private static final int MAX_SMOOTH_COUNT = 1500;
}
