/*
 * Connects to the HMS push API on EMUI devices and turns the resulting push token into a
 * PushRegisterBean for the shared callback. registerPushClient calls connect(), and onConnected
 * then requests a token. The token does not come back through that request:
 * HuaweiPushRevicer.onToken posts a HuaweiRegisterEvent on EventBus, and onHuaweiPushRegistered
 * receives it on the main thread. The EventBus subscription happens before the ROM check, so even
 * an unsupported instance receives token events.
 */
package com.cydetec.sdk.push.client.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.entity.push.TokenResp;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.BasePushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.PushUtil;
import com.cydetec.sdk.push.util.RomUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuaweiPushClient extends BasePushClient implements HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener {

    private static final String TAG = "HuaweiPushClient";

    private HuaweiApiClient mHuaweiApiClient;

    public HuaweiPushClient(Context context, CallBackListener<PushRegisterBean> callBackListener) {
        super(context, callBackListener);
        EventBus.getDefault().register(this);

        // On a non-EMUI ROM, mHuaweiApiClient stays null, and the null checks in
        // registerPushClient and unregisterPushClient turn both into no-ops.
        isSupportPush = RomUtil.isEmui();
        if (!isSupportPush) {
            return;
        }

        // This object is registered for both success and failure, so after connect() either
        // onConnected or onConnectionFailed runs here.
        mHuaweiApiClient = new HuaweiApiClient.Builder(context).addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onConnected() {
        LogImpl.i(TAG, "HuaweiApiClient 连接成功");
        LogImpl.i(TAG, "appId=" + mHuaweiApiClient.getAppID());
        LogImpl.i(TAG, "sessionId=" + mHuaweiApiClient.getSessionId());

        // The callback below never reads a token. It only logs when the return code is 0, and the
        // token reaches this class through onHuaweiPushRegistered.
        final PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(mHuaweiApiClient);
        if (tokenResult == null) {
            return;
        }
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult tokenResult) {
                if (tokenResult == null) {
                    return;
                }
                TokenResp tokenRes = tokenResult.getTokenRes();
                if (tokenRes == null) {
                    return;
                }
                if (tokenRes.getRetCode() == 0) {
                    LogImpl.i(TAG, "获取push token 成功，等待广播");
                }
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i) {
        LogImpl.i(TAG, "HuaweiApiClient 连接断开");
        mHuaweiApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // A failed connection is only logged, so mCallBack gets neither onResponse nor onError.
        LogImpl.i(TAG, "HuaweiApiClient" + "连接失败，错误码：" + connectionResult.getErrorCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHuaweiPushRegistered(HuaweiRegisterEvent huaweiRegisterEvent) {
        // A null or empty token is reported through onError rather than dropped.
        if (TextUtils.isEmpty(huaweiRegisterEvent.token)) {
            mCallBack.onError(new Exception("Huawei push token is null!"));
            return;
        }
        StatisticsImpl.onPushTokenGet(TAG, "onHuaweiPushRegistered", huaweiRegisterEvent.token);
        // The token is wrapped by getRegisterParam under the key "cookie" and tagged "huawei_v2",
        // the same channel tag HuaweiPushRevicer uses when dispatching messages.
        mPushRegisterBean = new PushRegisterBean(PushUtil.getRegisterParam("cookie", huaweiRegisterEvent.token), "huawei_v2");
        mCallBack.onResponse(mPushRegisterBean);
    }

    @Override
    public void registerPushClient() {
        // Only an attempt already in progress is skipped. An already-connected client still gets
        // connect() again and another push-open statistic.
        if (mHuaweiApiClient != null && !mHuaweiApiClient.isConnecting()) {
            mHuaweiApiClient.connect();
            StatisticsImpl.onPushOpen(TAG, "registerPushClient", null);
        }
    }

    @Override
    public void unregisterPushClient() {
        // Only a connected client is disconnected, so an attempt still in progress is left
        // running.
        if (mHuaweiApiClient != null && mHuaweiApiClient.isConnected()) {
            mHuaweiApiClient.disconnect();
        }
    }

}
