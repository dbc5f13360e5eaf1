/*
 * Adapts the shared cloud mirror manager from CloudMirrorHolder to the DeviceSession interface.
 * The constructor copies size, URI and room from the mirror info and registers a listener on the
 * manager. It also pushes the session ids, URI and remote device address into the manager.
 * connect() initialises the manager and may log in. requestRecord() then waits for the listener's
 * login callback to set loggedIn. Every video, audio and resize call is dropped until that flag is
 * set. A state callback of 10 is forwarded to an optional Handler as message 100.
 */
package com.hpplay.sdk.source.mirror.cloud;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.hpplay.common.utils.DeviceUtil;
import com.hpplay.sdk.source.api.CloudMirrorListener;
import com.hpplay.sdk.source.api.CloudMirrorManager;
import com.hpplay.sdk.source.api.IVideoDataSendStateListener;
import com.hpplay.sdk.source.bean.MirrorInfoBean;
import com.hpplay.sdk.source.browse.device.RemoteDevice;
import com.hpplay.sdk.source.cloud.mirror.youme.CloudMirrorImpl;
import com.hpplay.sdk.source.common.store.Session;
import com.hpplay.sdk.source.manager.CloudMirrorHolder;
import com.hpplay.sdk.source.f.Logger;
import com.hpplay.sdk.source.protocol.StreamInfo;

import java.nio.ByteBuffer;

/**
 * The session state is held here, while the real transport work runs in the CloudMirrorManager.
 * Most boolean playback queries return constant false.
 */
public class CloudMirrorRtspClient implements DeviceSession {


    private static final String USER_AGENT = "Happycast/1.0";
    private static final String TAG = "YoumeCloudMirrorRtspClient";
    private CloudMirrorManager manager;
    private Context context;
    private boolean fullScreen;
    private String uri;
    private String token;
    private String sessionId;
    private boolean started;
    private String deviceModel;
    private RemoteDevice remoteDevice;
    /**
     * width/height and screenWidth/screenHeight both start from the mirror info size.
     * setWidth/setHeight change only the first pair, and setScreenWidth/setHeightValue change only
     * the second.
     */
    private int width;
    private int height;
    private int screenWidth;
    private int screenHeight;
    /**
     * Receives message 100 when the manager reports state 10; stays null unless setHandler is
     * called.
     */
    private Handler handler;
    private int rotation;
    private int colorFormat;
    private int bitrate = 0;
    /**
     * Reported by getFrameRate only; connect passes its own literal 30 to init.
     */
    private double frameRate = 30;
    private int mode = 0;

    /**
     * Written only by the listener's login callback and never reset here; it gates requestRecord
     * and all send methods.
     */
    private boolean loggedIn;

    private String roomId;

    /**
     * A null manager skips the listener registration, so loggedIn can never become true for this
     * instance.
     */
    public CloudMirrorRtspClient(Context context, RemoteDevice remoteDevice, MirrorInfoBean mirrorInfoBean) {
        fullScreen = mirrorInfoBean.isFullScreen();
        uri = mirrorInfoBean.getUri();

        this.remoteDevice = remoteDevice;
        this.context = context;
        String m = android.os.Build.MANUFACTURER;
        // Joined as manufacturer, a space, then model; getDeviceModel lowercases it on each call.
        String os = m + " " + android.os.Build.MODEL;
        deviceModel = os;

        screenWidth = mirrorInfoBean.getWidth();
        screenHeight = mirrorInfoBean.getHeight();

        width = mirrorInfoBean.getWidth();
        height = mirrorInfoBean.getHeight();
        roomId = mirrorInfoBean.getRoomId();
        Logger.info(TAG, "--------------> " + roomId);
        started = false;
        manager = CloudMirrorHolder.getCloudMirrorManager();
        if (manager != null) {
            // The listener field is initialised before the constructor body runs, so it is
            // non-null here.
            manager.setCloudMirrorListener(listener);
            ((CloudMirrorImpl) manager).setConnectSessionId(mirrorInfoBean.getConnectSessionId());
            ((CloudMirrorImpl) manager).setSessionid(mirrorInfoBean.getSessionId());
            ((CloudMirrorImpl) manager).setUri(uri);
            ((CloudMirrorImpl) manager).setRemoteIp(remoteDevice.getIp());
            ((CloudMirrorImpl) manager).setRemoteUid(remoteDevice.getUid());
        }


    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    @Override
    public boolean requestRecord() {

        if (manager != null) {
            if (remoteDevice != null) {
                remoteDevice.getUid();
            }
            Logger.info(TAG, "sendRequestRecord");
            long enterTime = System.currentTimeMillis();
            // wait up to five seconds for the login callback
            while (true) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is only logged; polling continues until login or the timeout.
                    Logger.warn(TAG, e);
                }
                // Checked after the sleep, so even an already logged-in session waits at least 100
                // ms.
                if (loggedIn) {
                    Logger.debug(TAG, "  record success " + enterTime);
                    return loggedIn;
                }
                long stopTime = System.currentTimeMillis();
                if (5000 < (stopTime - enterTime)) {
                    Logger.debug(TAG, "  record false " + enterTime);
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean stop() {
        // Releases the shared manager and returns false whatever happens.
        release();
        return false;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public double getFrameRate() {
        return frameRate;
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    @Override
    public String getDeviceModel() {
        return deviceModel.toLowerCase();
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public int getColorFormat() {
        return colorFormat;
    }

    @Override
    public String getMac() {
        return DeviceUtil.getMac(context);
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public String getRemoteIp() {
        return remoteDevice.getIp();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public int getVolume() {
        return 0;
    }

    @Override
    public boolean isMuted() {
        return false;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isRecording() {
        return false;
    }

    @Override
    public boolean isPlayingAudio() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void release() {
        // Releases the manager obtained from CloudMirrorHolder, not a copy owned by this session.
        if (manager != null) {
            manager.release();
        }
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public StreamInfo getStreamInfo() {
        return null;
    }

    @Override
    public int connect(int option) {
        if (manager != null) {
            if (!manager.isInitOK()) {
                // Initialised with the current width/height, which setWidth/setHeight may have
                // changed since construction.
                manager.init(context, getWidth(), getHeight(), 30);
            }
            if (manager.isInitOK()) {
                return 1;
            }
            String uid = Session.getInstance().getUID();
            // Each '-' in the session UID becomes 'n', e.g. "ab-cd" is sent as "abncd".
            if (uid.contains("-"))
                uid = uid.replace("-", "n");
            boolean login = manager.login(uid, roomId,token);
            long enterTime = System.currentTimeMillis();
            // Polls every 50 ms for up to 5000 ms, and only when login() returned true. The loop
            // ends on the first init OK or on timeout.
            while (login) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Logger.warn(TAG, e);
                }
                if (manager.isInitOK()) {
                    Logger.warn(TAG, " login successful");
                    break;
                }
                long stopTime = System.currentTimeMillis();
                if (5000 < (stopTime - enterTime)) {
                    Logger.warn(TAG, " login failed");
                    break;
                }
            }
            if (manager.isInitOK()) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void setHeightValue(int height) {
        this.screenHeight = height;
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setVideoListener(IVideoDataSendStateListener listener) {
        if (manager != null) {
            manager.setVideoDataSendStateListener(listener);
        }
    }

    @Override
    public void sendVideo(ByteBuffer... bufs) {
        // Frames are dropped silently when bufs is null or before the login callback has set
        // loggedIn.
        if (bufs == null || !loggedIn) {
            return;
        }
        // Wall-clock milliseconds are passed as the frame timestamp, not an encoder presentation
        // time.
        long timestamp = System.currentTimeMillis();
        manager.sendData(getWidth(), getHeight(), timestamp, bufs);
    }

    public void sendEncodedVideo(byte[] datas, int pos, int length, int flag, long presentationTimeUs) {
        // Encoded data is forwarded unchanged with its caller-supplied presentation time, once
        // logged in.
        if (loggedIn) {
            manager.sendData(datas, pos, length, flag, presentationTimeUs);
        }
    }


    @Override
    public void sendAudio(byte[] datas, int pos, long presentationTimeUs) {
        if (loggedIn) {
            manager.sendAudio(datas, pos, presentationTimeUs);
        }
    }

    public void resetScreenSize(int width, int height) {
        // Resizes before login are ignored, so they are not replayed after login.
        if (loggedIn) {
            Logger.debug(TAG, " resetScreenSize  w " + width + "  h " + height);
            manager.resetScreenSize(width, height);
        }
    }

    /**
     * Its callbacks update loggedIn and the handler; requestRecord and the send methods only read
     * that state.
     */
    CloudMirrorListener listener = new CloudMirrorListener() {
        @Override
        public void onLoginCallback(int code, int Progress) {
            Logger.info(TAG, "login state callback " + code);

            // Only code 1 sets the flag; other codes are logged and ignored.
            if (code == 1
                    && !loggedIn) {
                loggedIn = true;
            }
        }

        @Override
        public void onStateChangeCallback(int state) {
            // State 10 is passed on as empty message 100; nothing else is sent when no handler is
            // set.
            if (state == 10) {
                if (handler != null) {
                    handler.sendEmptyMessage(100);
                }
            }
        }
    };

}
