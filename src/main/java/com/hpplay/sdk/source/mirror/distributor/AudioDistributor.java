/*
 * Sends audio frames over UDP to every registered receiver from its own thread. Producers call
 * enqueue, which puts buffers in a two-slot queue. run polls each buffer, writes a running
 * sequence number into bytes 2 and 3, and sends a copy to each target address. When nothing has
 * gone out for over 100 ms, it sends a fixed silence frame instead, so receivers keep getting
 * packets. Hosts passed to excludeHost are dropped from the targets lazily, just before the next
 * queued frame goes out, and pause turns sends into no-ops without stopping the loop.
 */
package com.hpplay.sdk.source.mirror.distributor;

import com.hpplay.sdk.source.f.Logger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioDistributor extends Thread implements Pausable {
    private final String tag = "MultiMirrorAudioDistributor";
    private final int sendTimeoutMs = 3000;
    /**
     * Capacity 2: offer in enqueue returns false when both slots are full, so newer buffers are
     * dropped rather than blocking the producer.
     */
    private LinkedBlockingQueue<byte[]> pcmQueue = new LinkedBlockingQueue(2);
    private AtomicBoolean stopped = new AtomicBoolean(false);
    /**
     * Each packet only holds an address and port; its own data is never sent.
     */
    private List<DatagramPacket> targets = new LinkedList();
    private Vector<String> excludedHosts = new Vector();
    private DatagramSocket socket;
    /**
     * Fixed 16-byte frame sent when idle; only bytes 2 and 3 are rewritten before each send.
     */
    private byte[] silenceFrame = new byte[]{(byte) -128, (byte) 96, (byte) -60, (byte) 62, (byte) -89, (byte) -110, (byte) -14, (byte) -38, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 104, (byte) 52, (byte) 0};
    /**
     * Starts at 0, so the first idle pass of run sends a silence frame at once.
     */
    private long lastSendTime;
    private short sequence = 0;
    private final int sequenceModulus = 65535;
    private boolean ready;
    private boolean paused = false;

    public AudioDistributor() {
        try {
            this.socket = new DatagramSocket();
            // Stays false, and the socket stays null, if the socket cannot be opened.
            this.ready = true;
        } catch (SocketException e) {
            Logger.warn("MultiMirrorAudioDistributor", e);
        }

    }

    private void sendPacket(byte[] data) {
        // An empty buffer, no targets or the paused state all skip the send, yet run still counts
        // the frame as sent and advances the sequence.
        if (data.length > 0 && this.targets.size() > 0 && !this.paused) {
            try {
                for (int i = 0; i < this.targets.size(); ++i) {
                    DatagramPacket packet = new DatagramPacket(data, 0, data.length, ((DatagramPacket) this.targets.get(i)).getAddress(), ((DatagramPacket) this.targets.get(i)).getPort());
                    this.socket.send(packet);
                }
            } catch (Exception e) {
                // One failed send ends the fan-out for this frame, so later targets in the list
                // miss it.
                Logger.warn("MultiMirrorAudioDistributor", e);
            }

        }
    }

    /**
     * Each excluded host removes at most one matching target, because the host entry is consumed
     * on its first match. Setting i to -1 restarts the scan from index 0 after the removal shifts
     * the list. Hosts that matched nothing are discarded by the final clear.
     */
    private void removeExcludedTargets() {
        if (this.excludedHosts.size() > 0) {
            for (int i = 0; i < this.targets.size(); ++i) {
                for (int j = 0; j < this.excludedHosts.size(); ++j) {
                    if (((DatagramPacket) this.targets.get(i)).getAddress().getHostAddress().equals(this.excludedHosts.get(j))) {
                        this.excludedHosts.remove(j);
                        this.targets.remove(i);
                        i = -1;
                        break;
                    }
                }
            }

            this.excludedHosts.clear();
        }

    }

    public void addTargets(DatagramPacket... packets) {
        for (int i = 0; i < packets.length; ++i) {
            this.targets.add(packets[i]);
        }

    }

    public void release() {
        try {
            this.stopped.set(true);
            // Interrupting breaks the 2 ms sleep in run, so the loop exits at once.
            this.interrupt();
            this.targets.clear();
            this.pcmQueue.clear();
            this.socket.close();
        } catch (Exception e) {
            Logger.warn("MultiMirrorAudioDistributor", e);
        }

    }

    @Override
    public void run() {
        super.run();

        while (!this.stopped.get()) {
            if (this.pcmQueue.size() > 0) {
                this.removeExcludedTargets();
                byte[] data = (byte[]) this.pcmQueue.poll();
                // Sequence number goes into header bytes 2 and 3
                ++this.sequence;
                // Big-endian: for sequence 300, byte 2 gets 300 >> 8 = 1 and byte 3 gets 44;
                // queued buffers must be at least four bytes long.
                data[2] = (byte) (this.sequence % '\uffff' >> 8);
                data[3] = (byte) (this.sequence % '\uffff');
                this.sendPacket(data);
                this.lastSendTime = System.currentTimeMillis();
            } else {
                try {
                    // Keep the stream alive with a silence frame when idle for more than 100 ms
                    if (System.currentTimeMillis() - this.lastSendTime > 100L) {
                        // The silence frame shares the same counter, so receivers see one unbroken
                        // sequence across real and filler frames.
                        ++this.sequence;
                        this.silenceFrame[2] = (byte) (this.sequence % '\uffff' >> 8);
                        this.silenceFrame[3] = (byte) (this.sequence % '\uffff');
                        this.sendPacket(this.silenceFrame);
                        this.lastSendTime = System.currentTimeMillis();
                    }

                    // The short sleep keeps the delay in picking up a new buffer near 2 ms while
                    // idle.
                    Thread.sleep(2L);
                } catch (InterruptedException e) {
                    Logger.warn("MultiMirrorAudioDistributor", e);
                    // An interrupt, such as the one from release, ends the thread.
                    break;
                }
            }
        }

    }

    public void enqueue(byte[] pcmBuffer) {
        if (this.targets.size() > 0) {
            // Buffers are only queued once a target exists, so nothing piles up before receivers
            // are added.
            this.pcmQueue.offer(pcmBuffer);
        }

    }

    public void excludeHost(String host) {
        // Takes effect only when run next takes a queued frame.
        this.excludedHosts.add(host);
    }

    @Override
    public void pause() {
        this.paused = true;
    }

    @Override
    public void resumeStream() {
        this.paused = false;
    }
}
