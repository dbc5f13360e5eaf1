/*
 * Holds one client per push channel, all created up front with the same registration callback, and
 * drives them together. registerPush stores the param and callback, sets up PushNetManager and,
 * for each channel the device supports, either re-sends an id it already knows or starts that
 * channel's registration. sendRegister forwards each id to the push server. Server calls run one
 * at a time on a background thread, and their results reach the caller on the main thread.
 * mPushParam links the steps: an id reported while it is null is dropped.
 */
package com.cydetec.sdk.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydetec.httpservice.adapter.callAdapter.HttpCall;
import com.cydetec.sdk.push.bean.BaseResponseInfo;
import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.client.IPushClient;
import com.cydetec.sdk.push.client.getui.GeTuiPushClient;
import com.cydetec.sdk.push.client.huawei.HuaweiPushClient;
import com.cydetec.sdk.push.client.oppo.OppoPushClient;
import com.cydetec.sdk.push.client.vivo.VivoPushClient;
import com.cydetec.sdk.push.client.xiaomi.XiaoMiPushClient;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.log.LogImpl;
import com.cydetec.sdk.push.net.PushNetManager;
import com.cydetec.sdk.push.param.PushParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * Runs the push channels: the phone maker's own (Huawei, Xiaomi, Oppo, Vivo, where the phone is
 * one of theirs) and Getui (on every phone). registerPush opens each supported channel; each
 * register id that a channel reports is sent to the push server for the subscribing user.
 * unregisterPush takes them back and closes the channels.
 */
class PushClientDelegate {
    private static final String TAG = "PushClientDelegate";

    /**
     * Filled once in the constructor; the list order decides which channel is handled first.
     */
    private final List<IPushClient> mPushClients = new ArrayList<>();
    /**
     * A single thread runs server requests in submission order, so a register and a later
     * unregister never overlap.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by registerPush and cleared by unregisterPush; sendRegister copies it into a local so
     * one request always uses one consistent param.
     */
    private PushParam mPushParam;
    private CallBackListener<BaseResponseInfo> mRegisterCallBack;

    PushClientDelegate(Context context) {
        // Shared by every channel. A reported id goes to the push server. A channel failure goes
        // to the current register callback directly on the thread that reported it, not through
        // the main thread. That callback may be null after unregisterPush.
        CallBackListener<PushRegisterBean> registered = new CallBackListener<PushRegisterBean>() {
            @Override
            public void onResponse(PushRegisterBean pushRegisterBean) {
                sendRegister(pushRegisterBean);
            }

            @Override
            public void onError(Exception e) {
                LogImpl.e(TAG, "push channel register failed", e);
                if (mRegisterCallBack != null) {
                    mRegisterCallBack.onError(e);
                }
            }
        };
        mPushClients.add(new HuaweiPushClient(context, registered));
        mPushClients.add(new XiaoMiPushClient(context, registered));
        mPushClients.add(new OppoPushClient(context, registered));
        mPushClients.add(new VivoPushClient(context, registered));
        mPushClients.add(new GeTuiPushClient(context, registered));
    }

    void registerPush(PushParam pushParam, CallBackListener<BaseResponseInfo> callBackListener) {
        mPushParam = pushParam;
        mRegisterCallBack = callBackListener;
        // Set up before the loop, so the re-send in the same loop finds the push API ready.
        PushNetManager.getInstance().init(pushParam);
        for (IPushClient client : mPushClients) {
            // Unsupported channels are skipped here and in unregisterPush, so both handle the same
            // set.
            if (!client.isSupportPush()) {
                continue;
            }
            if (client.getPushRegisterBean() != null) {
                // registered before (another user signed in): the id is known, send it again
                sendRegister(client.getPushRegisterBean());
            } else {
                // The channel's id arrives later through the shared callback, which calls
                // sendRegister.
                client.registerPushClient();
            }
        }
    }

    void unregisterPush(final CallBackListener<BaseResponseInfo> callBackListener) {
        // Read once, so every channel's unregister request uses the same user even though the
        // field is cleared at the end.
        final PushParam pushParam = mPushParam;
        for (IPushClient client : mPushClients) {
            if (!client.isSupportPush()) {
                continue;
            }
            final PushRegisterBean bean = client.getPushRegisterBean();
            if (bean != null && pushParam != null) {
                // callBackListener is called once for each channel that held an id; when none did,
                // no request is made and it is never called.
                execute(PushNetManager.getInstance().getPushApi().unregister(pushParam.ucid, pushParam.bizType,
                        pushParam.appKey, pushParam.deviceId, bean.pushMethod), callBackListener);
            }
            // Each supported channel is unregistered and cleared whether or not a server request
            // was queued.
            client.unregisterPushClient();
            client.clear();
        }
        // Cleared after the loop; requests already queued keep their own copy of the fields.
        mPushParam = null;
        mRegisterCallBack = null;
    }

    private void sendRegister(PushRegisterBean bean) {
        PushParam pushParam = mPushParam;
        // An id that arrives after unregisterPush, or a null bean, sends nothing.
        if (pushParam == null || bean == null) {
            return;
        }
        // bean.registerId is sent as register_param, and the result goes to the current register
        // callback.
        execute(PushNetManager.getInstance().getPushApi().register(pushParam.ucid, pushParam.bizType,
                pushParam.appKey, pushParam.deviceId, bean.pushMethod, bean.registerId, pushParam.userAgent),
                mRegisterCallBack);
    }

    /**
     * Runs the call synchronously on the executor thread and turns every failure into one
     * Exception. The checks run in order: a non-successful status or an empty body, then a body
     * whose errno is not 0, then any thrown exception. Example: a 200 answer with errno 5 gives an
     * Exception carrying result.error.
     */
    private void execute(final HttpCall<BaseResponseInfo> call, final CallBackListener<BaseResponseInfo> callBackListener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseResponseInfo result = null;
                Exception error = null;
                try {
                    Response<BaseResponseInfo> response = call.execute();
                    result = response.body();
                    if (!response.isSuccessful() || result == null) {
                        error = new Exception("push server answered " + response.code());
                    } else if (result.errno != 0) {
                        error = new Exception(result.error);
                    }
                } catch (Exception e) {
                    error = e;
                }
                // Failures are logged even when no listener was given.
                if (error != null) {
                    LogImpl.e(TAG, "push server request failed", error);
                }
                if (callBackListener == null) {
                    return;
                }
                final BaseResponseInfo finalResult = result;
                final Exception finalError = error;
                // Only the delivery is posted, so listeners always run on the main thread.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finalError != null) {
                            callBackListener.onError(finalError);
                        } else {
                            callBackListener.onResponse(finalResult);
                        }
                    }
                });
            }
        });
    }
}
