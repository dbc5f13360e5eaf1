/*
 * Registers the app with Xiaomi push using an app id and key read from the manifest meta-data,
 * then turns the asynchronous registration result into a PushRegisterBean for the caller. The
 * constructor subscribes the instance to the default EventBus. The command message that
 * XiaoMiPushReceiver posts after registration therefore reaches onXiaoMiPushRegistered on the main
 * thread. registerPushClient starts the flow, and the callback given to the constructor later
 * receives either the bean or an error.
 */
package com.cydetec.sdk.push.client.xiaomi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.CollectionUtil;
import com.cydetec.sdk.push.util.PushUtil;
import com.cydetec.sdk.push.util.RomUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 小米推送客户端
 */
public class XiaoMiPushClient extends BasePushClient {
    private static final String TAG = "XiaoMiPushClient";

    private static final String META_XIAOMI_PUSH_APP_ID = "com.xiaomi.push.client.appid";
    private static final String META_XIAOMI_PUSH_APP_KEY = "com.xiaomi.push.client.appkey";
    private static final String META_XIAOMI_PREFIX = "MI_";
    /**
     * Key under which the registration id is placed in the register parameter built by PushUtil.
     */
    public static final String PARAM_MI_PUSH_KEY = "regid";

    public XiaoMiPushClient(Context context, CallBackListener<PushRegisterBean> callback) {
        super(context, callback);
        EventBus.getDefault().register(this);
        // Push is flagged as supported only when RomUtil reports a MIUI device.
        isSupportPush = RomUtil.isMiui();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onXiaoMiPushRegistered(MiPushCommandMessage miPushCommandMessage) {
        // A missing message or an empty argument list is reported as an error; otherwise the first
        // argument is taken as the registration id.
        if (miPushCommandMessage == null || CollectionUtil.isEmpty(miPushCommandMessage.getCommandArguments())) {
            mCallBack.onError(new Exception("Mi Push register error!"));
            return;
        }
        String registerID = miPushCommandMessage.getCommandArguments().get(0);

        StatisticsImpl.onPushTokenGet(TAG, "onXiaoMiPushRegistered", registerID);
        // The bean pairs the parameter keyed by PARAM_MI_PUSH_KEY with the channel label "mipush"
        // and is stored in mPushRegisterBean before the callback fires.
        mPushRegisterBean = new PushRegisterBean(PushUtil.getRegisterParam(PARAM_MI_PUSH_KEY, registerID), "mipush");
        mCallBack.onResponse(mPushRegisterBean);
    }

    @Override
    public void registerPushClient() {
        try {
            PackageManager manager = mContext.getPackageManager();
            // GET_META_DATA is needed so that applicationInfo.metaData is filled in; without it
            // the bundle is null and registration is skipped below.
            ApplicationInfo applicationInfo = manager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                LogImpl.i(TAG, "getApplicationInfo is null");
                return;
            }
            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                LogImpl.i(TAG, "metaData is null");
                return;
            }
            // ## 小米 ##
            String xiaomiAppId = String.valueOf(metaData.get(META_XIAOMI_PUSH_APP_ID));
            // A value containing the prefix loses its first three characters, the length of
            // META_XIAOMI_PREFIX, so "MI_12345" becomes "12345".
            if (!TextUtils.isEmpty(xiaomiAppId) && xiaomiAppId.contains(META_XIAOMI_PREFIX)) {
                xiaomiAppId = xiaomiAppId.substring(3, xiaomiAppId.length());
            }
            String xiaomiAppKey = String.valueOf(metaData.get(META_XIAOMI_PUSH_APP_KEY));
            if (!TextUtils.isEmpty(xiaomiAppKey) && xiaomiAppKey.contains(META_XIAOMI_PREFIX)) {
                xiaomiAppKey = xiaomiAppKey.substring(3, xiaomiAppKey.length());
            }
            // Only the presence of the key is logged, never its value.
            LogImpl.i(TAG, "appId = " + xiaomiAppId + ";appKey = " + (TextUtils.isEmpty(xiaomiAppKey) ? "" : "***"));
            // Registration starts only when both id and key are non-empty; its result arrives
            // later through the receiver, not as a return value.
            if (!TextUtils.isEmpty(xiaomiAppId) && !TextUtils.isEmpty(xiaomiAppKey)) {
                /**
                 * 进行小米推送注册打点
                 */
                StatisticsImpl.onPushOpen(TAG, "registerPushClient", null);

                MiPushClient.registerPush(mContext, xiaomiAppId, xiaomiAppKey);
            }
        } catch (Exception e) {
            // Any failure here, including an unknown package name, is logged and swallowed, so the
            // callback is not invoked on this path.
            LogImpl.e(TAG, "registerPushClient error", e);
        }
    }

    @Override
    public void unregisterPushClient() {
        // 取消注册
        MiPushClient.unregisterPush(mContext);
    }
}
