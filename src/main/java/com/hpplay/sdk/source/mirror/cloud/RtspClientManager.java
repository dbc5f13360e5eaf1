/*
 * Runs a list of device sessions as one cast target. pruneDevices and addDevices run the handshake
 * that matches each session's class, drop the sessions that fail, and report each failure to the
 * player listener as a pair of codes. The send methods push the same buffers through every session
 * and restore the buffer positions between sessions. A session whose send throws, or an IP passed
 * to markRemoved, is only queued, and the session is removed after the current send pass. While
 * addDevices has set the connecting flag, the video send methods throw until finishConnecting
 * clears it.
 */
package com.hpplay.sdk.source.mirror.cloud;

import android.content.Context;
import android.os.Handler;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.IVideoDataSendStateListener;
import com.hpplay.sdk.source.f.Logger;
import com.hpplay.sdk.source.mirror.MirrorConstants;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Fans one stream out to a list of device sessions. Getters report on the first session only,
 * video goes to every session over each session's own channel, and audio goes either through each
 * session or as raw UDP packets to each endpoint registered during setup.
 */
public class RtspClientManager {
    private static final String TAG = "RtspClientManager";

    /**
     * IPs (from getIp) of sessions whose send threw or that markRemoved listed;
     * removeFailedDevices drains it at the end of each video send pass.
     */
    private Vector<String> failedDeviceIds = new Vector<>();
    public boolean audioEnabled;
    /**
     * IP strings whose UDP audio endpoints are dropped on the next UDP audio send.
     */
    private Vector<String> staleAudioIps = new Vector<>();
    public String startTime;
    /**
     * Set by startDirectConnect and reset at the start of pruneDevices; decides whether
     * sendAudioData goes through the sessions or over UDP.
     */
    public boolean useDirectSend = false;
    private LinkedList<DeviceSession> devices;
    private String playUrl;
    /**
     * Filled during setup, but only for sessions whose setupAudio succeeded and whose IP resolved.
     */
    private LinkedList<RemoteEndpoint> audioTargets = new LinkedList<>();
    /**
     * Shared copy area for sendAudioData, so len there may be at most 10240 or System.arraycopy
     * throws.
     */
    byte[] audioBuffer = new byte[10240];
    /**
     * True from the start of addDevices until finishConnecting; the video send methods refuse to
     * send while it is set.
     */
    private boolean connecting;
    private DatagramSocket socket;
    /**
     * Result of the latest boolean handshake step, shared by the setup methods; startRtspSession
     * and startMirrorSession return it.
     */
    private boolean lastStepOk;
    private Context context;
    private ILelinkPlayerListener playerListener;

    public RtspClientManager(LinkedList<DeviceSession> devices) {
        this.devices = devices;
        try {
            // Unbound socket on a port the system picks; it stays null if creation fails.
            socket = new DatagramSocket();
        } catch (SocketException e) {
            Logger.warn(TAG, e);
        }
        // Stamped once here and handed to every session through setStartTime during setup.
        updateStartTime();
    }

    private void updateStartTime() {
        // Pattern gives 14 digits, year down to seconds, in the device's local time zone.
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        startTime = f.format(new Date());
    }


    public LinkedList<DeviceSession> getDevices() {
        return devices;
    }

    public void setPlayUrl(String u) {
        this.playUrl = u;
    }


    /**
     * Runs the setup that matches each session's class and removes the sessions that fail. Returns
     * true when at least one session survives. An exception stops the loop, leaves the rest
     * unchecked, and returns the result found so far.
     */
    public boolean pruneDevices() {
        boolean name = false;
        useDirectSend = false;
        try {
            for (int i = 0; i < devices.size(); i++) {
                // sessions of any other type are dropped
                boolean keep = false;
                if (devices.get(i) instanceof VideoMirrorSession) {
                    keep = startMirrorSession(devices.get(i));
                } else if (devices.get(i) instanceof AudioMirrorSession) {
                    keep = startRtspSession(devices.get(i));
                } else if (devices.get(i) instanceof CloudMirrorRtspClient) {
                    keep = startDirectConnect(devices.get(i));
                }
                if (!keep) {
                    devices.remove(i);
                    // Stepping back keeps the session that shifted into slot i from being skipped:
                    // removing index 1 of 3 moves old index 2 to index 1.
                    --i;
                } else {
                    name = true;
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, e);
        }
        return name;
    }

    /**
     * Starts the sessions one after another with a 500 ms pause, so three sessions block the
     * caller about 1.5 s; the result is always false.
     */
    public boolean startDevices() {
        for (int i = 0; i < devices.size(); i++) {
            devices.get(i).start();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Logger.warn(TAG, e);
            }
        }
        return false;
    }

    public boolean stopDevices() {
        for (int i = 0; i < devices.size(); i++) {
            devices.get(i).stop();
        }
        // Always false.
        return false;
    }
    /**
     * This and the getters below look only at the first session and fall back to 0, false or an
     * empty string when the list is empty.
     */
    public double getDuration() {
        if (!devices.isEmpty()) {
            return devices.get(0).getDuration();
        }
        return 0;
    }
    public boolean isPlaying() {
        if (!devices.isEmpty()) {
            return devices.get(0).isPlaying();
        }
        return false;
    }

    public int getCurrentPosition() {
        if (!devices.isEmpty()) {
            return devices.get(0).getCurrentPosition();
        }
        return 0;
    }

    public int getVideoWidth() {
        if (!devices.isEmpty()) {
            return devices.get(0).getVideoWidth();
        }
        return 0;
    }

    public int getVideoHeight() {
        if (!devices.isEmpty()) {
            return devices.get(0).getVideoHeight();
        }
        return 0;
    }

    public int getBufferedPosition() {
        if (!devices.isEmpty()) {
            return devices.get(0).getBufferedPosition();
        }
        return 0;
    }

    public String getMediaUrl() {
        if (!devices.isEmpty()) {
            return devices.get(0).getMediaUrl();
        }
        return "";
    }

    /**
     * Codes by class of the first session; an empty list or any other class also yields 5.
     */
    public int getDeviceType() {
        if (!devices.isEmpty()) {
            if (devices.get(0) instanceof AudioMirrorSession) {
                return 1;
            } else if (devices.get(0) instanceof VideoMirrorSession) {
                return 5;
            } else if (devices.get(0) instanceof CloudMirrorRtspClient) {
                return 7;
            }
        }
        return 5;
    }

    /**
     * Cached on the first call that finds a session; with an empty list it stays null and is
     * looked up again next call.
     */
    public Context getContext() {
        if (context == null) {
            if (!devices.isEmpty()) {
                context = devices.get(0).getContext();
            }
        }
        return context;
    }

    public boolean isLive() {
        if (!devices.isEmpty()) {
            return devices.get(0).isLive();
        }
        return false;
    }

    public String getDeviceName() {
        if (!devices.isEmpty()) {
            return devices.get(0).getDeviceName();
        }
        return "";
    }

    /**
     * Each match stops and removes the session, then sets i to -1 so the scan restarts at index 0
     * with valid indices. Several sessions with the same IP are therefore all removed. The list is
     * cleared afterwards, so IPs that matched nothing are dropped too.
     */
    protected void removeFailedDevices() {
        if (failedDeviceIds.size() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                for (int j = 0; j < failedDeviceIds.size(); j++) {
                    if (devices.get(i).getIp().equals(failedDeviceIds.get(j))) {
                        devices.remove(i).stop();
                        i = -1;
                        break;
                    }
                }
            }
            failedDeviceIds.clear();
        }
    }

    /**
     * Same restart-scan removal as removeFailedDevices, matched on the endpoint's textual host
     * address.
     */
    protected void removeStaleAudioTargets() {
        if (staleAudioIps.size() > 0) {
            for (int i = 0; i < audioTargets.size(); i++) {
                for (int j = 0; j < staleAudioIps.size(); j++) {
                    if (audioTargets.get(i).ip.getHostAddress().equals(staleAudioIps.get(j))) {
                        audioTargets.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
            staleAudioIps.clear();
        }
    }


    /**
     * Releases every session, drops the listener and closes the socket; the device list itself is
     * kept.
     */
    public void release() {
        if (!devices.isEmpty()) {
            for (DeviceSession e : devices) {
                e.release();
            }
        }
        playerListener = null;
        if (socket != null) {
            socket.close();
        }
    }

    public void setAudioEnabled(boolean a) {
        this.audioEnabled = a;
    }

    /**
     * Ends the sending block that addDevices started; until this runs, sendVideoData and
     * sendDataToDevices throw.
     */
    public void finishConnecting() {
        connecting = false;
    }


    private String sourceUrl;

    public void setSourceUrl(String l) {
        this.sourceUrl = l;
    }


    /**
     * Queues each IP for both the session list and the UDP audio targets; removal happens on the
     * next video send and the next UDP audio send respectively.
     */
    public synchronized void markRemoved(LinkedList<String> o) {
        for (int i = 0; i < o.size(); i++) {
            staleAudioIps.add(o.get(i));
            failedDeviceIds.add(o.get(i));
        }
    }

    public void setHandler(Handler h) {
        if (!devices.isEmpty()) {
            // Assumes the first session is a CloudMirrorRtspClient; any other class throws
            // ClassCastException here.
            CloudMirrorRtspClient rtspClient = (CloudMirrorRtspClient) devices.get(0);
            rtspClient.setHandler(h);
        }
    }

    /**
     * Sets connecting and never clears it. Failed sessions are removed from the caller's own list.
     * The result is true when the set held any VideoMirrorSession, even one whose setup failed,
     * because connected is set regardless of result. Sessions that are not video, audio or cloud
     * sessions all take the RTSP handshake.
     */
    public synchronized boolean addDevices(LinkedList<DeviceSession> set) {
        boolean connected = false;
        boolean result = false;
        try {
            connecting = true;
            for (int i = 0; i < set.size(); i++) {
                if (set.get(i) instanceof VideoMirrorSession) {
                    result = startMirrorSession(set.get(i));
                    connected = true;
                } else {
                    result = startRtspSession(set.get(i));
                }
                if (!result) {
                    set.remove(i);
                    --i;
                }
            }
            // the new sessions are only taken over when a video session was among them
            if (connected) {
                for (int i = 0; i < set.size(); i++) {
                    devices.add(set.get(i));
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, e);
        }

        return connected;
    }

    /**
     * Order: connect, mirror info, announce, video setup, audio setup, record, get parameter, set
     * parameter; later steps assume the earlier ones succeeded. Every failing step reports a code
     * pair and returns false, except audio setup, which only reports and leaves the session
     * without a UDP endpoint. Success is the set-parameter result. An exception returns whatever
     * lastStepOk last held.
     */
    private boolean startRtspSession(DeviceSession d_) {
        int setupResult = 0;
        try {
            d_.setStartTime(startTime);
            Logger.info(TAG, "--start runing--");
            lastStepOk = d_.connect();
            if (!lastStepOk) {
                notifyError(211010, 211011);
                return false;
            }
            Logger.info(TAG, "start get mirror info");
            int setupMirrorResult = d_.requestMirrorInfo();
            // Only 0 and 10 are treated as failure, each with its own code; any other value
            // continues.
            if (setupMirrorResult == 0) {
                notifyError(211010, 211012);
                return false;
            } else if (setupMirrorResult == 10) {
                notifyError(211010, 211026);
                return false;
            }
            lastStepOk = d_.announce();
            Logger.info(TAG, "Announce" + lastStepOk);
            if (!lastStepOk) {
                notifyError(211020, 211021);
                return false;
            }

            setupResult = d_.setupVideo(MirrorConstants.videoMode);
            Logger.info(TAG, "VedioSetup" + lastStepOk);
            // Only 1 counts as success here, unlike startMirrorSession, which rejects just 0 and
            // 12.
            if (setupResult != 1) {
                notifyError(211020, 211022);
                return false;
            }

            lastStepOk = d_.setupAudio();
            Logger.info(TAG, "AudioSetup" + lastStepOk);
            if (!lastStepOk) {
                notifyError(211020, 211022);

            }
            if (lastStepOk) {
                RemoteEndpoint e = new RemoteEndpoint();
                try {
                    // getByName may do a name lookup for non-literal hosts; if it throws, the
                    // session stays set up but gets no audio endpoint.
                    e.ip = InetAddress.getByName(d_.getIp());
                    e.port = d_.getAudioPort();
                    audioTargets.add(e);
                } catch (Exception e1) {
                    Logger.warn(TAG, e1);
                }
            }

            lastStepOk = d_.record();
            Logger.info(TAG, "tRecord" + lastStepOk);
            if (!lastStepOk) {
                notifyError(211020, 211023);
                return false;
            }
            lastStepOk = d_.getParameter();
            Logger.info(TAG, "GetParamter" + lastStepOk);
            if (!lastStepOk) {
                notifyError(211020, 211024);
                return false;
            }

            lastStepOk = d_.setParameter();
            Logger.info(TAG, "SetParamter" + lastStepOk);
        } catch (Exception e) {
            Logger.warn(TAG, e);
        }
        return lastStepOk;
    }

    private String castUrl;

    public void setCastUrl(String o) {
        this.castUrl = o;
    }

    private boolean startDirectConnect(DeviceSession d_) {
        try {
            // Set before the outcome is known, so any cloud session, even a failing one, switches
            // the audio path for all sessions until the next pruneDevices.
            useDirectSend = true;
            d_.setCastUrl(castUrl);
            int innerCode = d_.setupVideo(0);
            // 0, 10 and 12 fail with distinct codes; every other value goes on to record, whose
            // result decides success.
            if (innerCode == 0) {
                notifyError(211010, 211011);
                return false;
            } else if (innerCode == 10) {
                notifyError(211010, 211026);
                return false;
            } else if (innerCode == 12) {
                notifyError(211010, 211027);
                return false;
            }
            Logger.debug(TAG, "start get mirror info");
            boolean ready = d_.record();
            Logger.debug(TAG, "---------> connectSuccess " + ready);
            if (ready) {
                Logger.info(TAG, "start audio recoder");
                return true;
            } else {
                notifyError(211020, 211022);
            }
        } catch (Exception e) {
            Logger.warn(TAG, e);
            notifyError(211010, 211011);
        }
        return false;
    }

    /**
     * Shorter handshake than startRtspSession, with no connect, announce or parameter steps.
     * Success is the record result. An exception reports 211020/211036 and returns whatever
     * lastStepOk last held.
     */
    private boolean startMirrorSession(DeviceSession d_) {
        try {
            d_.setStartTime(startTime);
            int setupMirrorResult = d_.requestMirrorInfo();
            Logger.info(TAG, "--------------sendRequestGetMirrorInfo");
            if (setupMirrorResult == 0) {
                notifyError(211010, 211011);
                return false;
            } else if (setupMirrorResult == 10) {
                notifyError(211010, 211026);
                return false;
            } else if (setupMirrorResult == 12) {
                notifyError(211010, 211027);
                return false;
            }

            Logger.info(TAG, "start get mirror info");
            int setupResult = d_.setupVideo(MirrorConstants.videoMode);
            Logger.info(TAG, "VedioSetup" + lastStepOk);
            // Only 12 and 0 abort; any other video setup result carries on to audio setup.
            if (setupResult == 12) {
                notifyError(211000, 211015);
                return false;
            } else if (setupResult == 0) {
                notifyError(211000, 211022);
                return false;
            }
            lastStepOk = d_.setupAudio();
            Logger.info(TAG, "AudioSetup" + lastStepOk);
            if (!lastStepOk) {
                notifyError(211020, 211022);

            }
            if (lastStepOk) {
                RemoteEndpoint e = new RemoteEndpoint();
                try {
                    e.ip = InetAddress.getByName(d_.getIp());
                    e.port = d_.getAudioPort();
                    audioTargets.add(e);
                } catch (Exception e1) {
                    Logger.warn(TAG, e1);
                }
            }
            lastStepOk = d_.record();
            Logger.info(TAG, "tRecord" + lastStepOk);
            if (!lastStepOk) {
                notifyError(211020, 211023);
                return false;
            }

        } catch (Exception e) {
            Logger.warn(TAG, e);
            notifyError(211020, 211036);
        }
        return lastStepOk;
    }

    /**
     * Applied to every session, unlike most getters, which read only the first.
     */
    public void setRate(int rate) {
        if (!devices.isEmpty()) {
            for (int i = 0; i < devices.size(); i++) {
                devices.get(i).setRate(rate);
            }
        }
    }


    public void setVolume(int volume) {
        if (!devices.isEmpty()) {
            for (int i = 0; i < devices.size(); i++) {
                devices.get(i).setVolume(volume);
            }
        }
    }

    /**
     * Only the first session gets the listener.
     */
    public void setSendStateListener(IVideoDataSendStateListener l) {
        if (devices != null && !devices.isEmpty()) {
            devices.get(0).setSendStateListener(l);
        }
    }


    /**
     * Every session must read the same bytes, so each buffer's start position is saved and
     * restored after every session. For example, a buffer read from position 4 to its limit by the
     * first session is set back to 4 for the next. Failed sessions are removed only after the loop
     * so the indices stay valid.
     */
    public void sendVideoData(ByteBuffer... bb) throws IOException {
        if (devices.isEmpty() || connecting) {
            throw new IllegalArgumentException(" not device !!!");
        }
        int[] offsets = new int[bb.length];
        for (int o = 0; o < bb.length; o++) {
            offsets[o] = bb[o].position();
        }
        for (int i = 0; i < devices.size(); i++) {
            sendToDevice(devices.get(i), bb);
            for (int j = 0; j < bb.length; j++) {
                ((Buffer) bb[j]).position(offsets[j]);
            }
        }
        removeFailedDevices();
    }

    /**
     * Same send pass as sendVideoData, but only AudioMirrorSession instances receive the data;
     * positions are still restored for every index.
     */
    public void sendDataToDevices(ByteBuffer... bb) throws IOException {
        if (devices.isEmpty() || connecting) {
            throw new IllegalArgumentException(" not device !!!");
        }
        int[] offsets = new int[bb.length];
        for (int o = 0; o < bb.length; o++) {
            offsets[o] = bb[o].position();
        }
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i) instanceof AudioMirrorSession) {
                sendToDevice(devices.get(i), bb);
            }
            for (int j = 0; j < bb.length; j++) {
                ((Buffer) bb[j]).position(offsets[j]);
            }
        }
        removeFailedDevices();
    }

    public boolean isSending() {
        return false;
    }

    /**
     * With a single session the exception reaches the caller. With more, the failure is only
     * recorded by IP so the other sessions keep receiving; the session is removed after the pass.
     */
    public void sendToDevice(DeviceSession d_, ByteBuffer... bb) throws IOException {
        try {
            d_.sendVideoData(bb);
        } catch (Exception e) {
            if (devices.size() == 1) {
                throw e;
            }
            failedDeviceIds.add(d_.getIp());
        }
    }

    private long lastLogTime = 0;

    /**
     * Logs at most once per 2 s. The direct path hands each session the copied bytes with a
     * millisecond timestamp. The UDP path sends one datagram per endpoint from the shared socket,
     * then prunes stale endpoints, and throws IllegalArgumentException once none remain.
     */
    public void sendAudioData(byte[] data, int len) throws IOException {
        if (System.currentTimeMillis() - lastLogTime > 2000) {
            Logger.debug(TAG, "sendAudioData    " + audioEnabled + "   " + len);
            lastLogTime = System.currentTimeMillis();
        }
        if (data == null) {
            return;
        }
        System.arraycopy(data, 0, audioBuffer, 0, len);
        if (useDirectSend) {
            for (int i = 0; i < devices.size(); i++) {
                devices.get(i).sendAudioData(audioBuffer, len, System.currentTimeMillis());
            }
        } else {
            for (int i = 0; i < audioTargets.size(); i++) {
                DatagramPacket p = new DatagramPacket(audioBuffer, len, audioTargets.get(i).ip, audioTargets.get(i).port);
                socket.send(p);
            }
            removeStaleAudioTargets();
            if (audioTargets.size() == 0) {
                throw new IllegalArgumentException(" not device !!!");
            }
        }
    }


    /**
     * Host and port a UDP audio datagram is sent to; built only after a successful setupAudio.
     */
    class RemoteEndpoint {
        public InetAddress ip;
        public int port;
    }

    public void setPlayerListener(ILelinkPlayerListener l) {
        playerListener = l;
    }

    /**
     * Errors are dropped when no listener is set.
     */
    private void notifyError(int what, int errorCode) {
        if (playerListener != null) {
            playerListener.onError(what, errorCode);
        }
    }
}
