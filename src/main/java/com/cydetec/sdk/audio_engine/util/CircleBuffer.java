/*
 * The data lives in buffer from readPos for size bytes and wraps at the end. Every method locks
 * the instance, and write and signalAll wake threads waiting in avaliableSize.
 */
package com.cydetec.sdk.audio_engine.util;

/**
 * A ring of bytes between the microphone's thread (write) and the mixer's (read): when it is full, the oldest
 * bytes are dropped; a reader may wait for data, and signalAll wakes it.
 */
public class CircleBuffer {
    private final byte[] buffer;
    private int readPos;
    private int size;

    public CircleBuffer(int capacity) {
        // At least one byte, so the modulo arithmetic never divides by zero.
        buffer = new byte[Math.max(capacity, 1)];
    }

    public synchronized void write(byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            // The next free slot is readPos + size, wrapped. When the ring is full that slot holds
            // the oldest byte, so readPos moves past it. Example: a ring of capacity 4 holding 4
            // bytes takes one more byte by replacing the oldest, and readPos advances by 1.
            buffer[(readPos + size) % buffer.length] = data[i];
            if (size < buffer.length) {
                size++;
            } else {
                readPos = (readPos + 1) % buffer.length;
            }
        }
        notifyAll();
    }

    /** The bytes that can be read, waiting up to waitMillis while there are none. */
    public synchronized int avaliableSize(long waitMillis) {
        // Waits at most once. A wake-up by signalAll or a timeout returns the current size, which
        // may still be 0.
        if (size == 0 && waitMillis > 0) {
            try {
                wait(waitMillis);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller's thread can still see it.
                Thread.currentThread().interrupt();
            }
        }
        return size;
    }

    public synchronized int read(byte[] dst, int max) {
        // Never more than dst holds or the ring stores; when the ring is empty this returns 0
        // without waiting.
        int n = Math.min(Math.min(max, dst.length), size);
        for (int i = 0; i < n; i++) {
            dst[i] = buffer[readPos];
            readPos = (readPos + 1) % buffer.length;
        }
        size -= n;
        return n;
    }

    public synchronized void clear() {
        readPos = 0;
        size = 0;
    }

    public synchronized void signalAll() {
        notifyAll();
    }
}
