/*
 * Singleton entry point of the push SDK, created lazily. The four-argument init stores the host's
 * dependencies and builds the PushClientDelegate and PushEventListener, and the shorter init
 * overloads pass null for the missing dependencies. Subscribe and unsubscribe throw
 * RuntimeException until init has run, and their callback-less forms pass a null listener.
 * Unsubscribing also clears the listener's notifications and repeat records.
 */
package com.cydetec.sdk.push;

import android.content.Context;

import com.cydetec.sdk.push.bean.BaseResponseInfo;
import com.cydetec.sdk.push.itf.CallBackListener;
import com.cydetec.sdk.push.itf.IPush;
import com.cydetec.sdk.push.itf.IPushSdkDependency;
import com.cydetec.sdk.push.log.ILogDependency;
import com.cydetec.sdk.push.param.PushParam;
import com.cydetec.sdk.push.statistics.IStatisticsDependency;
import com.cydetec.sdk.push.statistics.StatisticsImpl;
import com.cydetec.sdk.push.util.SpManager;

public class PushManager implements IPush {

    private static final String TAG = "PushManager";
    private PushClientDelegate mPushClientDelegate;
    private PushEventListener mPushEventListener;
    private IPushSdkDependency mPushSdkDependency;
    private ILogDependency mLogDependency;
    private IStatisticsDependency mStatisticsDependency;

    private PushManager() {
    }

    /**
     * volatile lets the double-checked locking below publish a fully constructed instance to other
     * threads.
     */
    private volatile static PushManager sInstance;

    public static PushManager getInstance() {
        if (sInstance == null) {
            synchronized (PushManager.class) {
                if (sInstance == null) {
                    sInstance = new PushManager();
                }
            }
        }
        return sInstance;
    }

    public ILogDependency getLogDependency() {
        return mLogDependency;
    }

    public IPushSdkDependency getPushSdkDependency() {
        return mPushSdkDependency;
    }

    public IStatisticsDependency getStatisticsDependency() {
        return mStatisticsDependency;
    }

    /**
     * 初始化push服务，需要在所有其他方法之前调用。
     *
     * @param context           上下文
     * @param pushSdkDependency IPushSdkDependency
     */
    @Override
    public void init(Context context, IPushSdkDependency pushSdkDependency) {
        init(context, pushSdkDependency, null);
    }

    /**
     * 订阅推送，向推送服务器注册设备。
     *
     * @param pushParam 推送服务中心注册设备的入参
     */
    @Override
    public void subscribePush(PushParam pushParam) {
        subscribePush(pushParam, null);
    }

    /**
     * 取消订阅推送，并清除通知和推送记录。
     */
    @Override
    public void unSubscribePush() {
        unSubscribePush(null);
    }

    /**
     * 初始化push服务，需要在所有其他方法之前调用。
     *
     * @param context           上下文
     * @param pushSdkDependency IPushSdkDependency
     * @param logDependency     ILogDependency
     */
    @Override
    public void init(Context context, IPushSdkDependency pushSdkDependency, ILogDependency logDependency) {
        init(context, pushSdkDependency, logDependency, null);
    }

    /**
     * 订阅推送，向推送服务器注册设备。
     *
     * @param pushParam 推送服务中心注册设备的入参
     */
    @Override
    public void subscribePush(final PushParam pushParam, final CallBackListener<BaseResponseInfo> callBackListener) {
        // Only the delegate is checked; any PushParam, including null, is handed on unchanged.
        if (mPushClientDelegate == null) {
            throw new RuntimeException("please use init() first！");
        }
        mPushClientDelegate.registerPush(pushParam, callBackListener);
    }

    /**
     * 取消订阅推送，并清除通知和推送记录。
     */
    @Override
    public void unSubscribePush(final CallBackListener<BaseResponseInfo> callBackListener) {
        if (mPushClientDelegate == null || mPushEventListener == null) {
            throw new RuntimeException("please use init() first！");
        }
        // clear() runs right after the unregister request, without waiting for its callback or
        // result.
        mPushClientDelegate.unregisterPush(callBackListener);
        mPushEventListener.clear();
    }

    /**
     * 初始化push服务，需要在所有其他方法之前调用。
     *
     * @param context                 上下文
     * @param pushSdkDependency       IPushSdkDependency
     * @param logDependency           ILogDependency
     * @param statisticsDependency    IStatisticsDependency
     */
    @Override
    public void init(Context context, IPushSdkDependency pushSdkDependency, ILogDependency logDependency, IStatisticsDependency statisticsDependency) {
        // Only pushSdkDependency is required; the log and statistics dependencies may be null.
        if (pushSdkDependency == null) {
            throw new RuntimeException("dependency is null！");
        }
        // The application context is used so that long-lived objects never hold an Activity.
        SpManager.getInstance().init(context.getApplicationContext());
        mPushSdkDependency = pushSdkDependency;
        mLogDependency = logDependency;
        mStatisticsDependency = statisticsDependency;
        mPushClientDelegate = new PushClientDelegate(context.getApplicationContext());
        // Each init call builds a new listener that registers itself with EventBus, and the
        // previous one stays registered, so after repeated init calls every event is handled once
        // per listener.
        mPushEventListener = new PushEventListener(context.getApplicationContext(), pushSdkDependency);
        StatisticsImpl.onPushInit(TAG, "init", null);
    }
}
