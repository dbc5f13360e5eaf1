/*
 * Turns on vivo push on vivo ROMs and returns the register ID to the shared callback. The ID can
 * arrive two ways. onStateChanged reads it from PushClient when state 0 is reported.
 * VivoPushReceiver.onReceiveRegId posts a VivoRegisterEvent that arrives through EventBus. Both
 * paths end in onVivoPushRegistered, so a single registration can produce onResponse twice.
 */
package com.cydetec.sdk.push.client.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.PushUtil;
import com.cydetec.sdk.push.util.RomUtil;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VivoPushClient extends BasePushClient implements IPushActionListener {

    private static final String TAG = "VivoPushClient";

    public VivoPushClient(Context context, CallBackListener<PushRegisterBean> callBackListener) {
        super(context, callBackListener);

        isSupportPush = RomUtil.isVivo();
        if (!isSupportPush) {
            return;
        }
        // initialize runs before isSupport is queried. Non-vivo ROMs return before subscribing to
        // EventBus, but the subscription below happens whatever isSupport returns.
        PushClient.getInstance(mContext).initialize();
        isSupportPush = PushClient.getInstance(mContext).isSupport();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStateChanged(int state) {
        LogImpl.d(TAG, "onStateChanged,state=" + state);
        // State 0 counts as success. The handler is then called directly, on the thread that
        // delivered this callback rather than the main thread.
        if (state == 0) {
            String regId = PushClient.getInstance(mContext).getRegId();
            onVivoPushRegistered(new VivoRegisterEvent(regId));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVivoPushRegistered(VivoRegisterEvent vivoRegisterEvent) {
        // An empty ID is dropped here without calling onError.
        if (TextUtils.isEmpty(vivoRegisterEvent.registerId)) {
            return;
        }
        StatisticsImpl.onPushTokenGet(TAG, "onVivoPushRegistered", vivoRegisterEvent.registerId);

        mPushRegisterBean = new PushRegisterBean(PushUtil.getRegisterParam("cookie", vivoRegisterEvent.registerId), "vivo");
        mCallBack.onResponse(mPushRegisterBean);
    }

    @Override
    public void registerPushClient() {
        if (!isSupportPush) {
            return;
        }
        StatisticsImpl.onPushOpen(TAG, "registerPushClient", null);
        // This object is the action listener for both turnOnPush and turnOffPush. A state of 0
        // from turnOffPush would also go through onStateChanged and report the ID again.
        PushClient.getInstance(mContext).turnOnPush(this);
    }

    @Override
    public void unregisterPushClient() {
        if (!isSupportPush) {
            return;
        }
        PushClient.getInstance(mContext).turnOffPush(this);
    }
}
