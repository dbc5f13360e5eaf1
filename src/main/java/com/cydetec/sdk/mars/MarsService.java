/*
 * Runs Mars inside the app process. The constructor starts the base class's push worker and stores
 * the app receiver; onCreate then registers a connectivity broadcast receiver and initialises Mars
 * from a Bundle built by buildIntentExtras. Initialisation installs this object as the App, STN
 * and SDT callback before Mars starts, points STN at the profile's hosts and ports, and asks for a
 * long connection. onDestroy undoes this: it drops the profile, unregisters the receiver, stops
 * the worker, and shuts Mars down only if it was initialised. The stored profile also supplies the
 * SSL and certificate answers given to Mars.
 */
package com.cydetec.sdk.mars;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.common.log.Logg;
import com.tencent.mars.BaseEvent;
import com.tencent.mars.Mars;
import com.tencent.mars.app.AppLogic;
import com.tencent.mars.sdt.SdtLogic;
import com.tencent.mars.stn.StnLogic;

/**
 * mars服务类
 */
public class MarsService extends MarsServiceImpl {

    private static final String TAG = "MarsService";

    private static final String PARAM_MARS_SERVICE_PROFILE = "param_mars_service_profile";
    private static final String PARAM_MARS_LONG_LINK_IDENTIFY = "param_mars_long_link_identify";

    private final Context mContext;
    /**
     * Null until initMars succeeds and again after onDestroy; isSSLEnable and tlsCheckCrt fall
     * back to the base class while it is null.
     */
    private MarsServiceProfile mMarsServiceProfile;

    /**
     * Mars's receiver for the connectivity broadcasts registered in onCreate; onDestroy must
     * unregister this same instance.
     */
    private BaseEvent.ConnectionReceiver mMarsConnectionReceiver = new BaseEvent.ConnectionReceiver();

    /**
     * Tells Mars.onCreate whether this is the first start, and guards Mars.onDestroy so shutdown
     * only runs after a successful init.
     */
    private boolean isMarsInitialized = false;

    public MarsService(Context context,
                       Bundle serviceArgs) {
        this(context, serviceArgs, null);
    }

    public MarsService(Context context,
                       Bundle serviceArgs,
                       MarsMessageReceiver messageReceiver) {
        super(context);
        this.mContext = context;
        // Set before onCreate so that a receiver is already in place when Mars starts pushing data
        // or asking for the handshake reply.
        setMessageReceiver(messageReceiver);
        onCreate(serviceArgs);
    }

    /**
     * Packs both parcelables under the keys that onCreate reads back; a null longLinkIdentify is
     * allowed and leaves the handshake data unset.
     */
    public static Bundle buildIntentExtras(MarsServiceProfile serviceProfile,
                                           MarsLongLinkIdentify longLinkIdentify) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_MARS_SERVICE_PROFILE, serviceProfile);
        bundle.putParcelable(PARAM_MARS_LONG_LINK_IDENTIFY, longLinkIdentify);
        return bundle;
    }

    /**
     * 注册网络状态广播并初始化mars
     */
    public void onCreate(Bundle args) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        // Registered even when args is null, so onDestroy can always unregister it.
        mContext.registerReceiver(mMarsConnectionReceiver, intentFilter);

        if (args != null) {
            MarsServiceProfile profile = args.getParcelable(PARAM_MARS_SERVICE_PROFILE);
            MarsLongLinkIdentify longLinkIdentify = args.getParcelable(PARAM_MARS_LONG_LINK_IDENTIFY);
            // Init failures are logged, not thrown. The object is still built, but Mars is not
            // started and isMarsInitialized stays false.
            try {
                initMars(profile, longLinkIdentify);
            } catch (Throwable throwable) {
                Logg.e(TAG, "initMars error", throwable);
            }
        }

        Logg.i(TAG, "mars service onCreate");
    }

    private void initMars(MarsServiceProfile serviceProfile,
                          MarsLongLinkIdentify longLinkIdentify) {
        if (serviceProfile == null) {
            Logg.d(TAG, "init mars error,profile is null");
            return;
        }

        this.mMarsServiceProfile = serviceProfile;
        if (longLinkIdentify != null) {
            setMarsLongLinkIdentify(longLinkIdentify);
        }

        // Callbacks are set before Mars.init and Mars.onCreate so that every later Mars call
        // reaches this object.
        AppLogic.setCallBack(this);
        StnLogic.setCallBack(this);
        SdtLogic.setCallBack(this);

        Mars.init(mContext, new Handler(Looper.getMainLooper()));

        StnLogic.setLonglinkSvrAddr(
                serviceProfile.longLinkHost, serviceProfile.longLinkPorts);
        StnLogic.setShortlinkSvrAddr(serviceProfile.shortLinkPort);
        // productID doubles as the client version reported to STN.
        StnLogic.setClientVersion(serviceProfile.productID);
        // Passes true only on the first init of this instance, because the flag is set after this
        // call.
        Mars.onCreate(!isMarsInitialized);
        BaseEvent.onForeground(true);
        StnLogic.makesureLongLinkConnected();

        // Set last, so an exception earlier leaves it false and onDestroy then skips
        // Mars.onDestroy.
        isMarsInitialized = true;
    }

    /**
     * 注销广播、停止工作线程并关闭mars
     */
    public void onDestroy() {
        mMarsServiceProfile = null;
        // onDestroy must run once per onCreate; unregistering the same receiver a second time
        // throws IllegalArgumentException.
        mContext.unregisterReceiver(mMarsConnectionReceiver);
        // Stops the push worker thread owned by the base class.
        release();
        if (isMarsInitialized) {
            Mars.onDestroy();
        }
        Logg.i(TAG, "mars service onDestroy");
    }

    @Override
    public boolean isSSLEnable() {
        return mMarsServiceProfile != null ?
                mMarsServiceProfile.isSSLEnable : super.isSSLEnable();
    }

    @Override
    public boolean tlsCheckCrt() {
        return mMarsServiceProfile != null ?
                mMarsServiceProfile.isCheckCrt : super.tlsCheckCrt();
    }
}
