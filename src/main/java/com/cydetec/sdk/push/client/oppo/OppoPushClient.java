/*
 * Registers with the OPPO push SDK on OPPO ROMs and returns the register ID to the shared
 * callback. Support needs both the ROM check and PushManager.isSupportPush; if either fails,
 * registerPushClient and unregisterPushClient return at once. Registration reads the app key and
 * secret from the application's manifest meta-data and passes this object as the PushCallback, so
 * the result comes back to onRegister. Among the PushCallback methods, only onRegister has a body.
 */
package com.cydetec.sdk.push.client.oppo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.PushUtil;
import com.cydetec.sdk.push.util.RomUtil;

import java.util.List;

public class OppoPushClient extends BasePushClient implements PushCallback {
    private static final String TAG = "OppoPushClient";
    /**
     * These are the manifest meta-data keys read in registerPushClient. Registration starts only
     * when both values are non-empty.
     */
    private static final String META_OPPO_PUSH_APP_KEY = "com.oppo.push.client.appkey";
    private static final String META_OPPO_PUSH_APP_SECRET = "com.oppo.push.client.appsecret";

    public OppoPushClient(Context context, CallBackListener<PushRegisterBean> callBackListener) {
        super(context, callBackListener);

        isSupportPush = RomUtil.isOppo();
        if (!isSupportPush) {
            return;
        }
        // The SDK's own check replaces the ROM result, so an OPPO ROM whose push service is
        // unavailable still ends up unsupported.
        isSupportPush = PushManager.isSupportPush(context);
    }

    @Override
    public void onRegister(int responseCode, String registerID) {
        LogImpl.d(TAG, "onRegister,responseCode=" + responseCode
                + ",registerID=" + registerID);
        // Only a zero response code with a non-empty ID produces a response. Any other outcome is
        // only logged, and mCallBack is called with neither onResponse nor onError.
        if (responseCode == 0 && !TextUtils.isEmpty(registerID)) {
            StatisticsImpl.onPushTokenGet(TAG, "onRegister", registerID);
            // The ID is wrapped the same way as in the other clients and tagged with the channel
            // "oppo".
            mPushRegisterBean = new PushRegisterBean(PushUtil.getRegisterParam("cookie", registerID), "oppo");
            mCallBack.onResponse(mPushRegisterBean);
        }
    }

    @Override
    public void registerPushClient() {
        if (!isSupportPush) {
            return;
        }
        try {
            // GET_META_DATA is what makes applicationInfo.metaData get filled. If the package is
            // not found, the exception is caught below.
            ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo == null) {
                LogImpl.i(TAG, "getApplicationInfo is null");
                return;
            }

            Bundle bundle = applicationInfo.metaData;
            if (bundle == null) {
                LogImpl.i(TAG, "metaData is null");
                return;
            }

            // bundle.get is used instead of getString, so a value the manifest stores as a number
            // is still turned into text.
            String appKey = String.valueOf(bundle.get(META_OPPO_PUSH_APP_KEY));
            String appSecret = String.valueOf(bundle.get(META_OPPO_PUSH_APP_SECRET));
            LogImpl.i(TAG, "appKey = " + appKey);
            if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
                // The push-open statistic is recorded only when register() was actually called.
                PushManager.getInstance().register(mContext, appKey, appSecret, this);
                StatisticsImpl.onPushOpen(TAG, "registerPushClient", null);
            }
        } catch (Exception e) {
            // Any failure is logged, and the client stays unregistered without notifying
            // mCallBack.
            LogImpl.e(TAG, "registerPushClient error", e);
        }
    }

    @Override
    public void unregisterPushClient() {
        if (!isSupportPush) {
            return;
        }
        // Any result of unregistering would arrive in onUnRegister, which discards it.
        PushManager.getInstance().unRegister();
    }

    /**
     * This and the following callbacks are required by PushCallback, and each discards its result.
     */
    @Override
    public void onUnRegister(int i) {

    }

    @Override
    public void onGetPushStatus(int i, int i2) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }

    @Override
    public void onSetPushTime(int i, String s) {

    }

    @Override
    public void onGetAliases(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onSetAliases(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetAliases(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onSetUserAccounts(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onGetUserAccounts(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetUserAccounts(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onGetTags(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onSetTags(int i, List<SubscribeResult> list) {

    }

    @Override
    public void onUnsetTags(int i, List<SubscribeResult> list) {

    }

}
