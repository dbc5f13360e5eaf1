/*
 * Shared state for push clients: the context and callback passed in, a support flag, and the
 * latest registration result. getPushRegisterBean returns that result and clear resets it to null.
 */
package com.cydetec.sdk.push.client;

import android.content.Context;

import com.cydetec.sdk.push.bean.PushRegisterBean;
import com.cydetec.sdk.push.itf.CallBackListener;

public abstract class BasePushClient implements IPushClient {

    /**
     * Key handed to PushUtil.getRegisterParam when a subclass builds its register id.
     */
    public static final String PARAM_PUSH_KEY = "cookie";

    protected final Context mContext;
    protected final CallBackListener<PushRegisterBean> mCallBack;
    /**
     * Stays true unless a subclass changes it, since nothing in this class sets it.
     */
    protected boolean isSupportPush = true; // 默认为true
    protected PushRegisterBean mPushRegisterBean;

    public BasePushClient(Context context, CallBackListener<PushRegisterBean> callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
    }

    @Override
    public PushRegisterBean getPushRegisterBean() {
        return mPushRegisterBean;
    }

    @Override
    public boolean isSupportPush() {
        return isSupportPush;
    }

    @Override
    public void clear() {
        mPushRegisterBean = null;
    }
}
