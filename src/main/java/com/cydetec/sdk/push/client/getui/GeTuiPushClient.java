/*
 * Connects the GeTui SDK to the shared push-client flow. registerPushClient starts GeTui with its
 * service classes. GeTuiPushIntentService later posts a GeTuiRegisterEvent carrying the client id.
 * This instance, subscribed since construction, turns the id into a PushRegisterBean and reports
 * it through the callback on the main thread.
 */
package com.cydetec.sdk.push.client.getui;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.PushUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GeTuiPushClient extends BasePushClient {

    private static final String TAG = "GeTuiPushClient";

    public GeTuiPushClient(Context context, CallBackListener<PushRegisterBean> callBack) {
        super(context, callBack);
        // Subscribing before registerPushClient runs means a client id posted afterwards reaches
        // this instance. unregisterPushClient does not remove the subscription.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGeTuiPushRegistered(GeTuiRegisterEvent event) {
        // An empty id is reported as an error, and mPushRegisterBean keeps its previous value.
        if (TextUtils.isEmpty(event.clientId)) {
            mCallBack.onError(new Exception("GeTui push clientId is null!"));
            return;
        }
        StatisticsImpl.onPushTokenGet(TAG, "onGeTuiPushRegistered", event.clientId);
        // Wraps the client id under the "cookie" key through PushUtil.getRegisterParam and labels
        // the method "getui".
        mPushRegisterBean = new PushRegisterBean(PushUtil.getRegisterParam(PARAM_PUSH_KEY, event.clientId), "getui");
        mCallBack.onResponse(mPushRegisterBean);
    }

    @Override
    public void registerPushClient() {
        StatisticsImpl.onPushOpen(TAG, "registerPushClient", null);
        PushManager.getInstance().initialize(mContext, GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(mContext, GeTuiPushIntentService.class);
    }

    @Override
    public void unregisterPushClient() {
        PushManager.getInstance().stopService(mContext);
    }

}
