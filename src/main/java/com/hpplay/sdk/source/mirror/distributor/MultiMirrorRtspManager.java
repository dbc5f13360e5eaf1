/*
 * Sets up receiving devices for a multi-receiver mirror session on its own thread and hands the
 * ones that connect to a MultiMirrorCast. Callers queue devices with addDevices, which filters out
 * IPs the cast already holds, then wake run by notifying on getLock. On its first pass, run opens
 * the RTSP server on a port, sets up the queued devices and starts the cast thread. Later passes
 * only set up and add devices. Failures at each setup step are reported through
 * IConferenceMirrorListener callbacks when the listener is of that type.
 */
package com.hpplay.sdk.source.mirror.distributor;

import android.content.Context;
import android.media.projection.MediaProjection;

import com.hpplay.sdk.source.api.IConferenceMirrorListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.f.Logger;
import com.hpplay.sdk.source.mirror.cloud.DeviceSession;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultiMirrorRtspManager extends Thread {
    private final String tag = "MultiMirrorRtspManager";
    /**
     * The starting port: run may move it before the RTSP server opens, and setupDevice sends the
     * current value to each device.
     */
    public int port = 52123;
    /**
     * Set once per manager in yyyyMMddHHmmss form and given to every device before it connects.
     */
    public String timestamp;
    private MultiMirrorCast castManager;
    private boolean audioEnabled;
    private ILelinkPlayerListener listener;
    private AtomicBoolean released = new AtomicBoolean(false);
    /**
     * Filled by addDevices and cleared by run after each batch is handed over.
     */
    private Vector<DeviceSession> pendingDevices = new Vector();
    private Object lock = new Object();
    private boolean setupOk;
    public boolean running = false;
    /**
     * Holds only the IPs set up in the most recent batch; getValidIps returns this live list.
     */
    private List<String> validIps = new ArrayList();
    /**
     * Only the projection constructor enables the connected-devices callback; failure callbacks
     * are sent either way.
     */
    private boolean callbackEnabled = false;

    public MultiMirrorRtspManager(ILelinkPlayerListener listener, boolean audioEnabled) {
        this.setName("MultiMirrorRtspManager");
        this.audioEnabled = audioEnabled;
        this.listener = listener;
        this.callbackEnabled = false;
        // This cast builds its distributor immediately.
        this.castManager = new MultiMirrorCast(listener, audioEnabled);
        this.initTimestamp();
    }

    public MultiMirrorRtspManager(ILelinkPlayerListener listener, boolean audioEnabled, MediaProjection mediaProjection, Context context) {
        this.setName("MultiMirrorRtspManager");
        this.audioEnabled = audioEnabled;
        this.callbackEnabled = true;
        this.listener = listener;
        this.castManager = new MultiMirrorCast(listener, audioEnabled, mediaProjection, context);
        this.initTimestamp();
    }

    private void notifyConnectSuccess(List<String> devIps) {
        Logger.info("MultiMirrorRtspManager", "start callback connect success devs");
        if (this.listener != null && this.listener instanceof IConferenceMirrorListener) {
            ((IConferenceMirrorListener) this.listener).onConnectedDevs(devIps);
        }

    }

    private void initTimestamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        this.timestamp = simpleDateFormat.format(new Date());
    }

    public Object getLock() {
        return this.lock;
    }

    public MultiMirrorCast getCastManager() {
        return this.castManager;
    }

    /**
     * Skipped while devices are pending, so a batch that is being set up is not torn down.
     */
    public void clearForRestart() {
        Logger.info("MultiMirrorRtspManager", " clearAllForRestart ");
        if (this.pendingDevices.size() == 0) {
            this.castManager.clearForRestart();
        }

    }

    public void stopDistributor() {
        if (this.castManager != null && this.pendingDevices.size() == 0) {
            Logger.info("MultiMirrorRtspManagerstop", ">>>>stopMirrorDistributor");
            this.castManager.stopAllDevices();
        }

    }

    /**
     * The interrupt wakes run from lock.wait, and run then returns.
     */
    public void release() {
        this.released.set(true);
        this.interrupt();
        Logger.info("MultiMirrorRtspManager", "multiMirror rtspclient manager release");
        if (this.castManager != null) {
            this.castManager.release();
            this.castManager = null;
        }
        this.running = false;

    }

    @Override
    public void run() {
        super.run();
        // The lock is held for the thread's whole life except during wait, so a caller must hold
        // it to notify and cannot get it while a batch is being set up.
        synchronized (this.lock) {
            while (true) {
                if (!this.released.get()) {
                    this.running = true;
                    if (!this.castManager.running) {
                        if (this.isPortInUse(this.port)) {
                            // Shifts the port by 0 to 9; for example, a draw of 7 turns 52123 into
                            // 52130.
                            this.port += (new Random()).nextInt(10);
                            Logger.debug("MultiMirrorRtspManager", "port is use ,new port is :" + this.port);
                        }

                        this.castManager.startRtspSession(this.port);
                        // setupDevices returns null for an empty queue, and
                        // MultiMirrorCast.addDevices ignores null.
                        List<DeviceSession> devices = this.setupDevices(this.pendingDevices);
                        this.castManager.addDevices(devices);
                        // The cast's heartbeat thread is started only here, on the first batch.
                        this.castManager.start();
                    } else {
                        Logger.info("MultiMirrorRtspManageradd", "-----------start exe rtsp---------");
                        List<DeviceSession> devices1 = this.setupDevices(this.pendingDevices);
                        this.castManager.addDevices(devices1);
                    }

                    try {
                        this.pendingDevices.clear();
                        // Wait until new devices are queued
                        this.lock.wait();
                        // After a notify, the loop runs the add path again, taking the else branch
                        // once the cast thread has set its running flag.
                        continue;
                    } catch (InterruptedException e) {
                        // An interrupt, such as the one from release, falls through to return and
                        // ends the thread.
                        Logger.warn("MultiMirrorRtspManager", e);
                    }
                }

                return;
            }
        }
    }

    /**
     * Devices are set up one at a time. Successes go to the returned list and to validIps;
     * failures go to a separate IP list that is reported in a single onConnectFailedDevs call.
     */
    private List<DeviceSession> setupDevices(List<DeviceSession> devs) {
        if (devs != null && devs.size() > 0) {
            this.validIps.clear();
            LinkedList validDevices = new LinkedList();
            ArrayList invalidIps = new ArrayList();

            for (int i = 0; i < devs.size(); ++i) {
                if (this.setupDevice((DeviceSession) devs.get(i))) {
                    validDevices.add(devs.get(i));
                    this.validIps.add(((DeviceSession) devs.get(i)).getIp());
                } else {
                    Logger.warn("MultiMirrorRtspManager", "rtsp init error");
                    invalidIps.add(((DeviceSession) devs.get(i)).getIp());
                }

                Logger.warn("MultiMirrorRtspManager", " valid list size is :  " + validDevices.size());
            }

            if (this.callbackEnabled && this.validIps.size() > 0) {
                this.notifyConnectSuccess(this.validIps);
            }

            if (invalidIps.size() > 0) {
                this.notifyConnectFailed(invalidIps);
            }

            return validDevices;
        } else {
            return null;
        }
    }

    /**
     * Duplicates are removed from the caller's list in place. Only IPs the cast already holds
     * count as duplicates, not ones already pending. Nothing here wakes run; the caller must
     * notify on the lock.
     */
    public void addDevices(List<DeviceSession> devices) {
        Logger.info("MultiMirrorRtspManager", " start add rtsp client ");

        for (int i = 0; i < devices.size(); ++i) {
            boolean isDuplicate = false;
            if (this.castManager.getDevices().size() > 0) {
                for (int j = 0; j < this.castManager.getDevices().size(); ++j) {
                    String tag = ((DeviceSession) this.castManager.getDevices().get(j)).getIp();
                    if (tag.equals(devices.get(i).getIp())) {
                        devices.remove(i);
                        Logger.info("MultiMirrorRtspManager", " devs of duplication");
                        // Steps back one entry because removal shifted the list.
                        --i;
                        isDuplicate = true;
                        this.notifyDuplicate(tag);
                        break;
                    }
                }
            }

            if (!isDuplicate) {
                this.pendingDevices.add(devices.get(i));
            }
        }

    }

    /**
     * The steps run in order: connect, setupVideo on the RTSP port, setupAudio when audio is on,
     * then record. Each failure sends its own error code pair and stops the setup. connect results
     * 0, 10 and 12 and setupVideo results 0 and 12 are failures; any other value goes on. An
     * exception returns false with only a log entry.
     */
    private boolean setupDevice(DeviceSession device) {
        try {
            Logger.debug("MultiMirrorRtspManager", "start runing");
            device.setTimestamp(this.timestamp);
            int result = device.connect();
            if (result == 0) {
                this.notifyError(211010, 211011, device.getIp());
                return false;
            }

            if (result == 10) {
                this.notifyError(211010, 211026, device.getIp());
                return false;
            }

            if (result == 12) {
                this.notifyError(211010, 211027, device.getIp());
                return false;
            }

            Logger.debug("MultiMirrorRtspManager", "start get mirror info");
            result = device.setupVideo(this.port);
            Logger.info("MultiMirrorRtspManager", "VedioSetup" + this.setupOk);
            if (result == 12) {
                this.notifyError(211000, 211015, device.getIp());
                return false;
            }

            if (result == 0) {
                this.notifyError(211000, 211022, device.getIp());
                return false;
            }

            if (this.audioEnabled) {
                this.setupOk = device.setupAudio();
                Logger.info("MultiMirrorRtspManager", "AudioSetup" + this.setupOk);
                if (!this.setupOk) {
                    this.notifyError(211020, 211022, device.getIp());
                    return false;
                }

                Logger.info("MultiMirrorRtspManager", "start audio recoder");
            }

            this.setupOk = device.record();
            Logger.info("MultiMirrorRtspManager", "tRecord" + this.setupOk);
            if (!this.setupOk) {
                this.notifyError(211020, 211023, device.getIp());
                return false;
            }
        } catch (Exception e) {
            Logger.warn("MultiMirrorRtspManager", e);
            return false;
        }

        return true;
    }

    public List<String> getValidIps() {
        return this.validIps;
    }

    private void notifyError(int playerErrorCode, int deviceErrorCode, String tag) {
        if (this.listener != null && this.listener instanceof IConferenceMirrorListener) {
            ((IConferenceMirrorListener) this.listener).onError(playerErrorCode, deviceErrorCode, tag);
        }

    }

    /**
     * Returns true, treating the port as busy, if the check itself throws.
     */
    public boolean isPortInUse(int port) {
        boolean flag = true;

        try {
            flag = this.isPortOpen("127.0.0.1", port);
        } catch (Exception e) {
            Logger.warn("MultiMirrorRtspManager", e);
        }

        return flag;
    }

    private void notifyDuplicate(String devTags) {
        Logger.info("MultiMirrorRtspManager", "start callback duplication of devs");
        if (this.listener != null && this.listener instanceof IConferenceMirrorListener) {
            ((IConferenceMirrorListener) this.listener).onError(101, 201, devTags);
        }

    }

    // A successful connection means something is already listening on the port
    public boolean isPortOpen(String host, int port) throws UnknownHostException {
        // An IOException while connecting, such as a refused connection, means nothing is
        // listening, so the result is false.
        InetAddress loopback = InetAddress.getByName(host);
        Socket socket;

        try {
            socket = new Socket(loopback, port);
        } catch (IOException e) {
            Logger.warn("MultiMirrorRtspManager", e);
            return false;
        }

        try {
            socket.close();
        } catch (IOException e) {
            Logger.warn("MultiMirrorRtspManager", e);
        }

        return true;
    }

    private void notifyConnectFailed(List<String> devIps) {
        Logger.info("MultiMirrorRtspManager", "start callback connect failed devs");
        if (this.listener != null && this.listener instanceof IConferenceMirrorListener) {
            ((IConferenceMirrorListener) this.listener).onConnectFailedDevs(devIps);
        }

    }
}
