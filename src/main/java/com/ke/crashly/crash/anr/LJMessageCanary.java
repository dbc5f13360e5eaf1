/*
 * Process-wide singleton that keeps the application Context, starts main-thread message monitoring
 * on the first install call only, and supplies the per-message timeout that the monitor reads.
 */
package com.ke.crashly.crash.anr;

import android.content.Context;

public class LJMessageCanary {
    public static final int LJ_DEFAULT_MESSAGE_TIMEOUT = 2000;
    public static final int LJ_FOREGROUND_MSG_THRESHOLD=-2000;
    public static final int LJ_BACKGROUND_MSG_THRESHOLD=-10000;
    private Context mContext;
    private volatile boolean isInit = false;

    private LJMessageCanary() {
    }

    private static class InstanceHolder {
        private static final LJMessageCanary INSTANCE = new LJMessageCanary();
    }

    public static LJMessageCanary getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public Context getApplication(){
        return mContext;
    }

    /**
     * 安装Canary
     * @param context 应用Context
     */
    public void install(Context context){
        // The context is replaced on every call, even repeated ones, but only the first call gets
        // past the flag to startMonitor.
        this.mContext = context;
        if (!isInit) {
            isInit = true;
            LJMessageCanaryInternals.getInstance().startMonitor();
        }
    }

    /**
     * 提供Message卡顿上报的阈值
     * @return Message卡顿上报的阈值
     */
    protected int providerMessageTimeout(){
        return LJ_DEFAULT_MESSAGE_TIMEOUT;
    }
}
