/*
 * Coordinates a multi-receiver mirroring session: it owns the video distributor, an optional
 * AudioDistributor and the list of connected device sessions. addDevices creates the distributor
 * when needed and releases its encoder. It then registers each device's stream info and audio
 * endpoint and restarts the encoder, so new receivers join. As a thread, run sends a heartbeat to
 * each device at 100 ms intervals, drops those that fail, and repeats every five seconds until
 * release sets the released flag. The teardown methods release the distributors before tearing
 * down each device, with short pauses in between.
 */
package com.hpplay.sdk.source.mirror.distributor;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.text.TextUtils;

import com.hpplay.common.utils.ScreenUtil;
import com.hpplay.sdk.source.api.IConferenceMirrorListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.common.utils.HapplayUtils;
import com.hpplay.sdk.source.f.Logger;
import com.hpplay.sdk.source.mirror.cloud.DeviceSession;
import com.hpplay.sdk.source.protocol.RtspSession;
import com.hpplay.sdk.source.protocol.StreamInfo;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiMirrorCast extends Thread implements Pausable {
    private static final String TAG = "MultiMirrorCast";
    public boolean running;
    protected RtspSession rtspSession;
    /**
     * Holds either MultiMirrorVideoDistributor or its MultiMirrorSrDistributor subtype, chosen in
     * startRecorder.
     */
    private MultiMirrorVideoDistributor recorder;
    private AudioDistributor audioDistributor;
    /**
     * Width, height, bitrate and frame rate are read only in startRecorder, so the setters affect
     * only the next distributor built.
     */
    private int screenWidth = 1920;
    private int screenHeight = 1080;
    private int bitrate = 7340032;
    private int frameRate = 17;
    /**
     * Set only by release; it ends the heartbeat loop in run.
     */
    private AtomicBoolean released = new AtomicBoolean(false);
    private List<DeviceSession> devices = new LinkedList();
    private ILelinkPlayerListener listener;
    private MediaProjection projection;
    private boolean audioEnabled;
    private Context context;

    /**
     * Builds the distributor at once with the default 1920x1080 settings and no projection, before
     * any setter can run.
     */
    MultiMirrorCast(ILelinkPlayerListener listener, boolean audioEnabled) {
        this.setName("MultiMirrorCast");
        this.running = false;
        this.audioEnabled = audioEnabled;
        this.listener = listener;
        this.startRecorder();
    }

    /**
     * Defers the distributor until addDevices, so resolution, bitrate and frame rate can be set
     * first.
     */
    MultiMirrorCast(ILelinkPlayerListener listener, boolean audioEnabled, MediaProjection projection, Context context) {
        this.context = context;
        this.setName("MultiMirrorCast");
        this.running = false;
        this.projection = projection;
        this.audioEnabled = audioEnabled;
        this.listener = listener;
    }

    /**
     * The screen size comes from the context. Level 1 keeps it, level 2 divides it by 1.5
     * (1920x1080 becomes 1280x720), and level 3 keeps it. A zero dimension falls back to 1920x1080
     * for level 1 and to 1280x720 for levels 2 and 3. Any other level keeps the size as read, even
     * if zero.
     */
    public void adjustResolution(int level) {
        this.screenWidth = ScreenUtil.getScreenWidth(this.context);
        this.screenHeight = ScreenUtil.getScreenHeight(this.context);
        if (1 == level) {
            if (this.screenWidth == 0 || this.screenHeight == 0) {
                this.screenWidth = 1920;
                this.screenHeight = 1080;
            }
        } else if (2 == level) {
            if (this.screenWidth == 0 || this.screenHeight == 0) {
                this.screenWidth = 1280;
                this.screenHeight = 720;
            } else {
                // Float division, then truncation: 1366 / 1.5 is 910.67, stored as 910.
                this.screenWidth = (int) ((float) this.screenWidth / 1.5F);
                this.screenHeight = (int) ((float) this.screenHeight / 1.5F);
            }
        } else if (3 == level && (this.screenWidth == 0 || this.screenHeight == 0)) {
            this.screenWidth = 1280;
            this.screenHeight = 720;
        }

    }

    /**
     * Levels 4, 5 and 6 give 7, 4 and 1 times 1048576; any other level leaves the current bitrate.
     */
    public void setBitrateLevel(int level) {
        if (4 == level) {
            this.bitrate = 7340032;
        } else if (5 == level) {
            this.bitrate = 4194304;
        } else if (6 == level) {
            this.bitrate = 1048576;
        }

    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void startRtspSession(int rtpVideoPort) {
        // The server listens on the local IP at the given port.
        this.rtspSession = new RtspSession(this.listener, HapplayUtils.getLoaclIp(), rtpVideoPort);
        this.rtspSession.startServer();
    }

    public MultiMirrorVideoDistributor getRecorder() {
        return this.recorder;
    }

    public AudioDistributor getAudioDistributor() {
        return this.audioDistributor;
    }

    public List<DeviceSession> getDevices() {
        return this.devices;
    }

    /**
     * Releases the distributors but keeps their references, unlike releaseDistributor, which also
     * nulls them.
     */
    public void clearForRestart() {
        Logger.info("MultiMirrorCast", "---- clearAllForRestart  ---");
        if (this.recorder != null) {
            this.recorder.release();
        }

        if (this.audioDistributor != null) {
            this.audioDistributor.release();
        }

        try {
            Iterator iterator = this.devices.iterator();

            while (iterator.hasNext()) {
                DeviceSession dev = (DeviceSession) iterator.next();

                try {
                    // Here the 50 ms wait comes before each teardown; release and stopAllDevices
                    // wait after each one instead.
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    Logger.warn("MultiMirrorCast", e);
                }

                dev.teardown();
            }
        } catch (Exception e) {
            // A teardown that throws stops the remaining teardowns, but the list is still cleared
            // below.
            Logger.warn("MultiMirrorCast", e);
        }

        this.devices.clear();
    }

    public List<String> getDeviceIps() {
        List<String> list = new ArrayList();
        if (this.devices.size() > 0) {
            for (int i = 0; i < this.devices.size(); ++i) {
                list.add(((DeviceSession) this.devices.get(i)).getIp());
            }
        }

        return list;
    }

    /**
     * Order matters here. onStop fires once and the listener is then nulled, so later
     * stopAllDevices or removeDevice calls report nothing. released is set before the devices are
     * torn down, so run stops after its current pass.
     */
    @TargetApi(16)
    public synchronized void release() {
        Logger.info("MultiMirrorCast", "release");
        this.running = false;
        if (this.rtspSession != null) {
            this.rtspSession.stopServer();
        }

        if (this.listener != null) {
            this.listener.onStop();
            this.listener = null;
        }

        this.released.set(true);
        this.releaseDistributor();
        if (this.devices != null) {
            Iterator iterator = this.devices.iterator();

            while (iterator.hasNext()) {
                DeviceSession dev = (DeviceSession) iterator.next();
                boolean result = dev.teardown();
                Logger.debug("MultiMirrorCast", "feedback--->dev ip --> " + dev.getIp() + "   " + result);

                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    Logger.warn("MultiMirrorCast", e);
                }
            }

            this.devices.clear();
        }

    }

    /**
     * Unlike release, this keeps the RTSP server and the listener, and reports each torn-down
     * device through onError(211005, 211033, ip).
     */
    public synchronized void stopAllDevices() {
        this.releaseDistributor();
        if (this.devices != null) {
            try {
                Iterator iterator = this.devices.iterator();

                while (iterator.hasNext()) {
                    DeviceSession dev = (DeviceSession) iterator.next();
                    boolean result = dev.teardown();
                    ILelinkPlayerListener currentListener = this.listener;
                    if (currentListener != null) {
                        ((IConferenceMirrorListener) currentListener).onError(211005, 211033, dev.getIp());
                    }

                    Logger.debug("MultiMirrorCast", "feedback--->dev ip --> " + dev.getIp() + "   " + result);

                    try {
                        Thread.sleep(50L);
                    } catch (InterruptedException e) {
                        Logger.warn("MultiMirrorCast", e);
                    }
                }
            } catch (Exception e) {
                Logger.warn("MultiMirrorCast", e);
            } finally {
                // The finally empties the list even when a teardown or callback throws.
                this.devices.clear();
            }

        }
    }

    /**
     * Nulling both fields makes isRecording return false and makes addDevices build fresh
     * distributors.
     */
    public void releaseDistributor() {
        Logger.info("MultiMirrorCast", "----------------- > releaseDistributor");
        if (this.audioDistributor != null) {
            this.audioDistributor.release();
            this.audioDistributor = null;
        }

        if (this.recorder != null) {
            this.recorder.release();
            this.recorder = null;
        }

    }

    @Override
    public void run() {
        this.running = true;
        Logger.info("MultiMirrorCast", "start audio recorder");

        while (!this.released.get()) {
            try {
                // Each device is read by index under the lock, but its heartbeat runs outside it,
                // so addDevices or removeDevice can change the list in between; the bound is
                // checked again on each step.
                for (int i = 0; ; ++i) {
                    boolean ping = true;
                    DeviceSession dev;
                    synchronized (this) {
                        if (i >= this.devices.size()) {
                            break;
                        }
                        dev = (DeviceSession) this.devices.get(i);
                    }

                    try {
                        ping = dev.sendHeartbeat();
                    } catch (Exception e) {
                        // A heartbeat that throws ends this pass early; the next pass starts after
                        // the 5 s sleep.
                        break;
                    }

                    if (!ping) {
                        Logger.debug("MultiMirrorCast", " sever disconnect dev ip --> " + dev.getIp());
                        synchronized (this) {
                            this.devices.remove(dev);
                        }
                        // The list shifted after the removal, so the index is reset; the loop
                        // increment then resumes the pass at index 1.
                        i = 0;
                    }

                    Thread.sleep(100L);
                }

                Thread.sleep(5000L);
            } catch (Exception e) {
                // InterruptedException from either sleep lands here too, and the loop goes on
                // unless released is set.
                Logger.warn("MultiMirrorCast", e);
            }
        }

        this.running = false;
    }

    /**
     * A projection picks the MultiMirrorSrDistributor subtype. Audio is created only when the
     * encoder reports ready and audio is enabled, but the distributor thread starts either way.
     */
    void startRecorder() {
        if (this.projection != null) {
            this.recorder = new MultiMirrorSrDistributor(this.screenWidth, this.screenHeight, this.bitrate, this.frameRate, this.projection, this.context);
        } else {
            this.recorder = new MultiMirrorVideoDistributor(this.screenWidth, this.screenHeight, this.bitrate, this.frameRate);
        }

        if (this.recorder.isEncoderReady()) {
            this.recorder.setActive(true);
            if (this.audioEnabled) {
                this.audioDistributor = new AudioDistributor();
                this.audioDistributor.start();
                // The audio distributor is registered as the recorder's listener.
                this.recorder.setListener(this.audioDistributor);
            }
        }

        this.recorder.start();
    }

    public boolean isRecording() {
        return this.recorder != null && this.recorder.isEncoderReady();
    }

    public synchronized void addDevices(List<DeviceSession> devs) {
        if (devs != null && devs.size() > 0) {
            // A missing or not-ready distributor is replaced before any device is attached.
            if (this.recorder == null || !this.recorder.isEncoderReady()) {
                Logger.info("MultiMirrorCast", "start create a new Distributor");
                this.releaseDistributor();
                this.startRecorder();
            }

            Logger.info("MultiMirrorCast", "release---> restartEncoder ");
            // The encoder is released before the devices are attached and restarted after, so the
            // whole batch joins in one encoder restart.
            this.recorder.releaseEncoder();

            for (int i = 0; i < devs.size(); ++i) {
                this.devices.add((DeviceSession) devs.get(i));
                this.recorder.addDevices(new StreamInfo[]{((DeviceSession) devs.get(i)).getStreamInfo()});
                if (this.audioEnabled) {
                    try {
                        // This one-byte packet only carries an address and port; AudioDistributor
                        // copies those two fields into each real send.
                        DatagramPacket packet = new DatagramPacket(new byte[]{0}, 0);
                        packet.setAddress(InetAddress.getByName(((DeviceSession) devs.get(i)).getIp()));
                        packet.setPort(((DeviceSession) devs.get(i)).getAudioPort());
                        this.audioDistributor.addTargets(new DatagramPacket[]{packet});
                    } catch (Exception e) {
                        // A failed host lookup skips only this device's audio target; its video
                        // registration stays.
                        Logger.warn("MultiMirrorCast", e);
                    }
                }
            }

            Logger.info("MultiMirrorCast", "mcast---> restartEncoder ");
            this.recorder.restartEncoder();
        }

    }

    /**
     * deviceDescription is matched against device IPs. The audio exclusion takes effect on
     * AudioDistributor's next frame, and only the first matching session is removed and torn down.
     * A conference listener gets 211034 when a session was found and 211035 when none was.
     */
    public synchronized void removeDevice(String deviceDescription) {
        Logger.info("MultiMirrorCast", "deleteDevice");
        if (this.recorder != null && !TextUtils.isEmpty(deviceDescription)) {
            if (this.audioEnabled && this.audioDistributor != null) {
                this.audioDistributor.excludeHost(deviceDescription);
            }

            this.recorder.markForRemoval(deviceDescription);
            boolean hasDevice = false;

            for (int i = 0; i < this.devices.size(); ++i) {
                if (((DeviceSession) this.devices.get(i)).getIp().equals(deviceDescription)) {
                    ((DeviceSession) this.devices.remove(i)).teardown();
                    hasDevice = true;
                    break;
                }
            }

            if (!(this.listener instanceof IConferenceMirrorListener)) {
                return;
            }

            if (!hasDevice) {
                ((IConferenceMirrorListener) this.listener).onError(211005, 211035, deviceDescription);
                return;
            }

            ((IConferenceMirrorListener) this.listener).onError(211005, 211034, deviceDescription);
        }

    }

    /**
     * Audio sends are skipped while paused, but the audio thread keeps running and counting
     * sequence numbers; the video encoder is released here and rebuilt in resumeStream.
     */
    @Override
    public void pause() {
        if (this.audioDistributor != null) {
            this.audioDistributor.pause();
        }

        if (this.recorder != null) {
            this.recorder.pause();
            this.recorder.releaseEncoder();
        }

    }

    @Override
    public void resumeStream() {
        if (this.audioDistributor != null) {
            this.audioDistributor.resumeStream();
        }

        if (this.recorder != null) {
            this.recorder.resumeStream();
            this.recorder.restartEncoder();
        }

    }
}
