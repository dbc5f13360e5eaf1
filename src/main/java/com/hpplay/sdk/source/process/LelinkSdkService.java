/*
 * Runs the casting SDK inside an Android Service and exposes it to clients, possibly in other
 * processes, through an ILelinkSdkService binder. Almost every binder call is forwarded to the
 * LelinkSdkManager singleton. Each set*Listener call stores the client's listener in a field and
 * registers one of the service's own adapter objects with the manager. Each adapter relays SDK
 * events to whichever client listener is in its field when the event fires, skipping null
 * listeners and logging any exception. Browsing runs on a BrowseThread that startBrowse creates or
 * reuses; startBrowse and stopBrowse share lastBrowseTime to drop calls made within 200 ms of the
 * last accepted browse.
 */
package com.hpplay.sdk.source.process;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.util.Log;

import com.hpplay.sdk.source.AuthListener;
import com.hpplay.sdk.source.BrowseResultListener;
import com.hpplay.sdk.source.CloudMirrorPlayListener;
import com.hpplay.sdk.source.ConnectStatusListener;
import com.hpplay.sdk.source.ILelinkSdkService;
import com.hpplay.sdk.source.InteractiveListener;
import com.hpplay.sdk.source.LelinkPlayListener;
import com.hpplay.sdk.source.LogCallback;
import com.hpplay.sdk.source.OnlineCheckListener;
import com.hpplay.sdk.source.ParceResultListener;
import com.hpplay.sdk.source.RelevantInfoListener;
import com.hpplay.sdk.source.api.ICloudMirrorPlayListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.IRelevantInfoListener;
import com.hpplay.sdk.source.api.InteractiveAdListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.AdInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.IParceResultListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.permission.PermissionChecker;
import com.hpplay.sdk.source.f.DeviceUtils;
import com.hpplay.sdk.source.f.Logger;
import com.hpplay.sdk.source.f.SdkContext;

import java.util.List;

/**
 * Bound service whose whole client API is the binder field; the lifecycle methods only set up
 * process-wide state.
 */
public class LelinkSdkService extends Service {
    private static final String TAG = "LelinkSdkService";
    /**
     * Created by startBrowse when there is no thread or the previous one has ended, and reused
     * while it is alive; stopBrowse does nothing while it is null.
     */
    private BrowseThread browseThread;
    private BrowseResultListener browseResultListener;
    /**
     * Wall-clock milliseconds of the last browse startBrowse accepted. It starts at 0, so the
     * first browse always passes the 200 ms check.
     */
    private long lastBrowseTime;
    /**
     * Client listeners, null until a set*Listener call. The adapters check them on every event, so
     * events that fire before registration are dropped.
     */
    private ConnectStatusListener connectStatusListener;
    private LelinkPlayListener lelinkPlayListener;
    private ParceResultListener parceResultListener;
    private InteractiveListener interactiveListener;
    private RelevantInfoListener relevantInfoListener;
    private CloudMirrorPlayListener cloudMirrorPlayListener;
    /**
     * Used as both the SharedPreferences file name and the key under which onCreate stores this
     * process's pid.
     */
    public static final String PRO_PID_PREF = "pro_pid";

    /**
     * Binder returned by onBind. Its methods run on the caller's binder thread and mostly pass
     * arguments to LelinkSdkManager unchanged.
     */
    ILelinkSdkService.Stub binder = new ILelinkSdkService.Stub() {


        @Override
        public void initSdkWithUserId(String appKey, String appSecret, String leId, String cloudSid, String cloudAesKey) throws RemoteException {
            // Passes the application context, not this service instance, along with every
            // credential string.
            LelinkSdkManager.getInstance().initSdk(getApplicationContext(), appKey, appSecret, leId, cloudAesKey, cloudSid);
        }


        @Override
        public void browse(boolean isRefresh, boolean isThird) throws RemoteException {
            Log.i(TAG, "browse");
            // All debouncing and thread handling happens in startBrowse, so repeated browse calls
            // within 200 ms are silently ignored.
            startBrowse(isRefresh, isThird);
        }


        @Override
        public void stopBrowse() throws RemoteException {
            Log.i(TAG, "stopBrowse");
            if (browseThread != null) {
                // A stop within 200 ms of the last accepted browse is ignored. For example, with a
                // browse at t=1000, a stop at t=1150 gives 150, which is not above 200, so nothing
                // stops; a stop at t=1201 stops the thread. A gap of exactly 200 ms does not stop
                // here, but startBrowse would accept it.
                if (System.currentTimeMillis() - lastBrowseTime > 200) {
                    browseThread.stopBrowse();
                }
            }
        }


        @Override
        public void setLelinkServiceInfoListener(BrowseResultListener listener) throws RemoteException {
            Log.i(TAG, "setLelinkServiceInfoListener");
            // The manager keeps the browseCallback adapter, not the client object. Replacing the
            // listener therefore only swaps this field, and passing null mutes browse results
            // without unregistering anything.
            browseResultListener = listener;
            LelinkSdkManager.getInstance().setBrowseListener(browseCallback);
        }


        @Override
        public void setLelinkPlayListenerListener(LelinkPlayListener listener) throws RemoteException {
            lelinkPlayListener = listener;
            LelinkSdkManager.getInstance().setPlayerListener(playerCallback);
        }


        @Override
        public void setConnectStatusListener(ConnectStatusListener listener) throws RemoteException {
            Log.i(TAG, "setConnectStatusListener");
            connectStatusListener = listener;
            LelinkSdkManager.getInstance().setConnectListener(connectCallback);
        }


        @Override
        public void setParceResultListener(ParceResultListener listener) throws RemoteException {
            // Nothing is registered with the manager here. Instead, parceResultCallback is passed
            // with each pin-code, QR-code or NFC request, and it reads this field when the result
            // arrives.
            parceResultListener = listener;
        }

        @Override
        public void setInteractiveListener(InteractiveListener listener) throws RemoteException {
            interactiveListener = listener;
            LelinkSdkManager.getInstance().setInteractiveAdListener(interactiveAdListener);
        }

        @Override
        public void setRelevantInfoListener(RelevantInfoListener listener) throws RemoteException {
            relevantInfoListener = listener;
            LelinkSdkManager.getInstance().setRelevantInfoListener(relevantInfoCallback);
        }

        @Override
        public void setCloudMirrorPlayListener(CloudMirrorPlayListener listener) throws RemoteException {
            cloudMirrorPlayListener = listener;
            // Registration goes through the manager's generic callInterface entry, with the
            // adapter wrapped in an Object array under a numeric code.
            LelinkSdkManager.getInstance().callInterface(1179651, new Object[]{cloudMirrorListener});
        }


        @Override
        public void multiMirrorControl(boolean state, List<LelinkServiceInfo> lelinkServiceInfoList) throws RemoteException {
            // The flag chooses between two callInterface codes; the same device list is passed
            // either way.
            if (state) {
                LelinkSdkManager.getInstance().callInterface(1179648, new Object[]{lelinkServiceInfoList});
            } else {
                LelinkSdkManager.getInstance().callInterface(1179649, new Object[]{lelinkServiceInfoList});
            }
        }


        @Override
        public void onAdShow(AdInfo adInfo, int duration) throws RemoteException {
            LelinkSdkManager.getInstance().onAdShow(adInfo, duration);
        }


        @Override
        public void onAdClosed(AdInfo adInfo, int state, int duration) throws RemoteException {
            LelinkSdkManager.getInstance().onAdClosed(adInfo, state, duration);
        }


        @Override
        public void addCloudMirrorDevice(List<LelinkServiceInfo> list) throws RemoteException {
            Log.i(TAG, "addCloudMirrorDevice");
            LelinkSdkManager.getInstance().addCloudMirrorDevice(list);
        }


        @Override
        public void startPlayMedia(String url, int seek, boolean isVip) throws RemoteException {
            Log.i(TAG, "startPlayMedia");
            // Passes a null device, while startPlayMediaImmed passes the caller's
            // LelinkServiceInfo to the same manager method.
            LelinkSdkManager.getInstance().startPlayMedia(null, url, seek, isVip);
        }


        @Override
        public void startPlayMediaImmed(LelinkServiceInfo info, String url, int seek, boolean isVip) throws RemoteException {
            Log.i(TAG, "startPlayMediaImmed");
            LelinkSdkManager.getInstance().startPlayMedia(info, url, seek, isVip);
        }


        @Override
        public void startMirrorForPlayerInfo(LelinkPlayerInfo playerInfo) throws RemoteException {
            Log.i(TAG, "startMirrorForPlayerInfo");
            // Passes this service instance as the Context, whereas initSdk receives the
            // application context.
            LelinkSdkManager.getInstance().startMirrorForPlayerInfo(LelinkSdkService.this, playerInfo);
        }


        @Override
        public void startPlayMediaForPlayerInfo(LelinkPlayerInfo playerInfo) throws RemoteException {
            Log.i(TAG, "startPlayMediaForPlayerInfo");
            LelinkSdkManager.getInstance().startPlayMediaForPlayerInfo(playerInfo);
        }

        @Override
        public void stopPlay() throws RemoteException {
            LelinkSdkManager.getInstance().stopPlay();
        }

        @Override
        public void resume() throws RemoteException {
            LelinkSdkManager.getInstance().resume();
        }

        @Override
        public void pause() throws RemoteException {
            LelinkSdkManager.getInstance().pause();
        }


        @Override
        public void addPinCodeToLelinkServiceInfo(String pinCode) throws RemoteException {
            // The result comes back asynchronously through parceResultCallback, which reaches the
            // client only if a ParceResultListener is set at that moment.
            LelinkSdkManager.getInstance().addPinCodeToLelinkServiceInfo(pinCode, parceResultCallback);
        }


        @Override
        public void addQRCodeToLelinkServiceInfo(String qrCode) throws RemoteException {
            LelinkSdkManager.getInstance().addQRCodeToLelinkServiceInfo(qrCode, parceResultCallback);
        }

        @Override
        public boolean writeDeviceInfoToNfcCard(Intent intent, String deviceInfo) throws RemoteException {
            // Returns the manager's boolean result directly to the caller across the binder.
            return LelinkSdkManager.getInstance().writeDeviceInfoToNfcCard(intent, deviceInfo);
        }

        @Override
        public void addNfcTagToLelinkServiceInfo(Intent intent) throws RemoteException {
            LelinkSdkManager.getInstance().addNfcTagToLelinkServiceInfo(intent, parceResultCallback);
        }

        @Override
        public void seekTo(int seek) throws RemoteException {
            LelinkSdkManager.getInstance().seekTo(seek);
        }

        @Override
        public void addVolume() throws RemoteException {
            LelinkSdkManager.getInstance().addVolume();
        }

        @Override
        public void subVolume() throws RemoteException {
            LelinkSdkManager.getInstance().subVolume();
        }

        @Override
        public void setVolume(int value) throws RemoteException {
            LelinkSdkManager.getInstance().setVolume(value);
        }

        @Override
        public int getOption(int op) {
            return LelinkSdkManager.getInstance().getOption(op);
        }


        @Override
        public void setOption(final int op, String[] values) throws RemoteException {
            Log.i(TAG, "setOption" + op + " " + values);
            LelinkSdkManager.getInstance().setOption(op, values);

        }

        @Override
        public void setLogCallback(LogCallback callback) throws RemoteException {
            LelinkSdkManager.getInstance().setLogCallback(callback);

        }

        @Override
        public void setDebugMode(boolean isDebug) throws RemoteException {
            LelinkSdkManager.getInstance().setDebugMode(isDebug);

        }

        @Override
        public List<LelinkServiceInfo> getConnectInfos() {
            Log.i(TAG, "getConnectInfos");
            return LelinkSdkManager.getInstance().getConnectInfos();
        }

        @Override
        public void setSystemApp(boolean isSystemApp) {
            // The boolean is autoboxed into the Object array that callInterface receives.
            LelinkSdkManager.getInstance().callInterface(1048617, new Object[]{isSystemApp});
        }


        @Override
        public boolean disConnect(LelinkServiceInfo info) {
            Log.i(TAG, "disConnect");
            return LelinkSdkManager.getInstance().disConnect(info);
        }


        @Override
        public void connect(LelinkServiceInfo info) {
            Log.i(TAG, "connect");
            LelinkSdkManager.getInstance().connect(info);
        }


        @Override
        public boolean canPlayScreen(LelinkServiceInfo info) {
            return LelinkSdkManager.getInstance().canPlayScreen(info);
        }


        @Override
        public boolean canPlayLocalMedia(LelinkServiceInfo info) {
            return LelinkSdkManager.getInstance().canPlayLocalMedia(info);
        }


        @Override
        public String getSDKInfos(int key) {
            return LelinkSdkManager.getInstance().getSDKInfos(key);
        }


        @Override
        public void setAuthListener(AuthListener listener) {
            // Unlike the other listeners, the client's AuthListener goes straight to the manager
            // with no adapter in between, so this service neither catches its exceptions nor lets
            // it be swapped through a field.
            LelinkSdkManager.getInstance().callInterface(65540, new Object[]{listener});
        }


        @Override
        public void startOnlineCheck(OnlineCheckListener listener, List<LelinkServiceInfo> dataList) {
            // The client's OnlineCheckListener and the device list go to the manager together in
            // one Object array, again with no adapter.
            LelinkSdkManager.getInstance().callInterface(65539, new Object[]{listener, dataList});
        }
    };

    /**
     * Adapter registered through callInterface in setCloudMirrorPlayListener. Each event is passed
     * with its arguments unchanged.
     */
    ICloudMirrorPlayListener cloudMirrorListener = new ICloudMirrorPlayListener() {
        @Override
        public void onCloudMirrorStart(String serveraddr, String sessionId, String roomId, String serviceId, String printableKey) {
            if (cloudMirrorPlayListener != null) {
                try {
                    cloudMirrorPlayListener.onCloudMirrorStart(serveraddr, sessionId, roomId, serviceId, printableKey);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }

        @Override
        public void onCloudMirrorStop() {
            if (cloudMirrorPlayListener != null) {
                try {
                    cloudMirrorPlayListener.onCloudMirrorStop();
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }
    };

    /**
     * Adapter registered by setRelevantInfoListener; it passes on the error code and text
     * unchanged.
     */
    IRelevantInfoListener relevantInfoCallback = new IRelevantInfoListener() {

        @Override
        public void onSendRelevantInfoResult(int errcode, String errInfo) {
            if (relevantInfoListener != null) {
                try {
                    relevantInfoListener.onSendRelevantInfoResult(errcode, errInfo);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }
    };

    /**
     * Adapter registered by setInteractiveListener; it passes each loaded AdInfo to the client.
     */
    InteractiveAdListener interactiveAdListener = new InteractiveAdListener() {
        @Override
        public void onAdLoaded(AdInfo info) {
            if (interactiveListener != null) {
                try {
                    interactiveListener.onAdLoaded(info);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }
    };

    /**
     * Shared by all three add*ToLelinkServiceInfo calls, so a result cannot be tied back to the
     * request that produced it.
     */
    IParceResultListener parceResultCallback = new IParceResultListener() {

        @Override
        public void onParceResult(int code, LelinkServiceInfo info) {
            if (parceResultListener != null) {
                try {
                    parceResultListener.onParceResult(code, info);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }

        }
    };

    /**
     * Adapter registered by setConnectStatusListener; it relays connects and disconnects with
     * their extra codes.
     */
    IConnectListener connectCallback = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo lelinkServiceInfo, int extra) {
            if (connectStatusListener != null) {
                try {
                    connectStatusListener.onConnect(lelinkServiceInfo, extra);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }

        }

        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int what, int extra) {
            if (connectStatusListener != null) {
                try {
                    connectStatusListener.onDisconnect(lelinkServiceInfo, what, extra);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }

        }
    };

    /**
     * Adapter registered by setLelinkServiceInfoListener. It receives the manager's device list
     * for each browse round.
     */
    IBrowseListener browseCallback = new IBrowseListener() {

        @Override
        public void onBrowse(int errcode, List<LelinkServiceInfo> lelinkServiceInfoList) {
            // Logs the error code, the list size and whether a client listener is registered;
            // events are still logged even when no listener is set.
            Logger.debug(TAG, "sdk service device callback -- >   " + errcode + "  " + lelinkServiceInfoList.size() + "  mBrowseResultListener is null " + (browseResultListener == null));
            if (browseResultListener != null) {
                try {
                    browseResultListener.onResult(errcode, lelinkServiceInfoList);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }
    };

    /**
     * Adapter registered by setLelinkPlayListenerListener. Each player event maps to the method of
     * the same name on the client listener, except the String form of onInfo.
     */
    ILelinkPlayerListener playerCallback = new ILelinkPlayerListener() {

        @Override
        public void onVolumeChanged(float v) {
            if (lelinkPlayListener != null) {
                try {
                    lelinkPlayListener.onVolumeChanged(v);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }

        @Override
        public void onStop() {
            if (lelinkPlayListener != null) {
                try {
                    Logger.info(TAG, "onStop");
                    lelinkPlayListener.onStop();
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }

        }

        @Override
        public void onStart() {
            if (lelinkPlayListener != null) {
                try {
                    Logger.info(TAG, "onStart");
                    lelinkPlayListener.onStart();
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }

        }

        @Override
        public void onSeekComplete(int position) {
            if (lelinkPlayListener != null) {
                try {
                    Logger.info(TAG, "onSeekComplete");
                    lelinkPlayListener.onSeekComplete(position);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }

        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            if (lelinkPlayListener != null) {
                try {
                    lelinkPlayListener.onPositionUpdate(duration, position);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }

        @Override
        public void onPause() {
            if (lelinkPlayListener != null) {
                try {
                    Logger.info(TAG, "onPause");
                    lelinkPlayListener.onPause();
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }

        @Override
        public void onLoading() {
            if (lelinkPlayListener != null) {
                try {
                    Logger.info(TAG, "onLoading");
                    lelinkPlayListener.onLoading();
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            if (lelinkPlayListener != null) {
                try {
                    Logger.info(TAG, "onInfo");
                    lelinkPlayListener.onInfo(what, extra);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }

        @Override
        public void onError(int what, int extra) {
            if (lelinkPlayListener != null) {
                try {
                    // Error codes are written to the log before the client sees them, so they are
                    // recorded even if the client call fails.
                    Logger.info(TAG, "onError " + what + "  " + extra);
                    lelinkPlayListener.onError(what, extra);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }

        @Override
        public void onCompletion() {
            if (lelinkPlayListener != null) {
                try {
                    Logger.info(TAG, "onCompletion");
                    lelinkPlayListener.onCompletion();
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }

        // The client interface cannot overload onInfo, so the String form is delivered as onInfo2.
        @Override
        public void onInfo(int what, String msg) {
            if (lelinkPlayListener != null) {
                try {
                    Logger.info(TAG, "onInfo2");
                    lelinkPlayListener.onInfo2(what, msg);
                } catch (Exception e) {
                    Logger.warn(TAG, e);
                }
            }
        }
    };

    /**
     * Every bind gets the same binder instance, whatever the intent, so all clients share one set
     * of listener fields.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SdkContext is initialised with this service before any logging or SDK work in this
        // process.
        SdkContext.getInstance().init(this);
        Log.i(TAG, "sdk service onCreate " + Process.myPid());

        // Records this process's pid. MODE_MULTI_PROCESS is set so other processes opening the
        // same file can read the value, and apply writes it asynchronously.
        getSharedPreferences(PRO_PID_PREF, MODE_MULTI_PROCESS | Context.MODE_PRIVATE).edit().putInt(PRO_PID_PREF, Process.myPid()).apply();

        // The missing-permission handler runs only when all three checks hold: READ_PHONE_STATE is
        // denied (-1), DeviceUtils does not report an exemption, and the API level is at most
        // Android P (28).
        if (PermissionChecker.checkPermission(getApplication(), Manifest.permission.READ_PHONE_STATE)
                == -1 && !DeviceUtils.isPermissionExempt() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            Log.i(TAG, " not permission ");
            LelinkSdkManager.getInstance().handleMissingPermission(this);
        }
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "-----> ");

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "----onStartCommand----");
        // Returns the base Service's default start mode, so starting the service only logs.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts or continues device discovery. It is called from the binder's browse and debounces by
     * time, so the second of two quick calls has no effect.
     */
    public void startBrowse(boolean refresh, boolean isThirdCount) {
        // ignore browse requests arriving within 200 ms of the previous one
        if (System.currentTimeMillis() - lastBrowseTime < 200) {
            return;
        }
        // A live thread is reused as it is, so the refresh and third-party flags of later calls
        // are ignored until that thread ends and a new one is built with them.
        if (browseThread == null || !browseThread.isAlive()) {
            browseThread = new BrowseThread(refresh, isThirdCount);
            browseThread.start();
        }
        Logger.info("threadTs", " " + browseThread.isAlive());
        // Each accepted request triggers a round on the thread, whether the thread was just
        // started or reused.
        browseThread.browse();
        // The timestamp is taken after the round is triggered, and both the 200 ms gate here and
        // the one in stopBrowse measure from it.
        lastBrowseTime = System.currentTimeMillis();
    }
}
