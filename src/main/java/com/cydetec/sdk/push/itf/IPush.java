/*
 * The three init overloads add optional log and statistics hooks to the required app dependency.
 * Each subscribe and unsubscribe pair differs only in whether a result callback is given.
 * subscribePush takes the signed-in user's PushParam, and unSubscribePush needs none because the
 * subscribed user was already given.
 */
package com.cydetec.sdk.push.itf;

import android.content.Context;

import com.cydetec.sdk.push.bean.BaseResponseInfo;
import com.cydetec.sdk.push.log.ILogDependency;
import com.cydetec.sdk.push.param.PushParam;
import com.cydetec.sdk.push.statistics.IStatisticsDependency;

/**
 * The push SDK: init once, then subscribe the device (after the user signed in) and unsubscribe it.
 */
public interface IPush {
    void init(Context context, IPushSdkDependency pushSdkDependency);

    void init(Context context, IPushSdkDependency pushSdkDependency, ILogDependency logDependency);

    void init(Context context, IPushSdkDependency pushSdkDependency, ILogDependency logDependency,
              IStatisticsDependency statisticsDependency);

    void subscribePush(PushParam pushParam);

    void subscribePush(PushParam pushParam, CallBackListener<BaseResponseInfo> callBackListener);

    void unSubscribePush();

    void unSubscribePush(CallBackListener<BaseResponseInfo> callBackListener);
}
