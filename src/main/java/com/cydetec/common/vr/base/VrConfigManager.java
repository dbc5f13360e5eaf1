/*
 * Process-wide singleton that holds the last VR SDK configuration and refreshes it on request.
 * reInitConfig enqueues a request built from VrBase's app id and SDK version. An answer is stored
 * only when its code is 0, but the caller's callback receives every answer and every failure. That
 * callback may be null.
 */
package com.cydetec.common.vr.base;

import com.cydetec.common.vr.log.VrLog;
import com.cydetec.common.vr.net.NetManager;
import com.cydetec.common.vr.net.api.VRApi;
import com.cydetec.common.vr.net.api.request.ApiRequest;
import com.cydetec.common.vr.net.api.response.SdkConfig;

/**
 * The VR SDK configuration that the VR server answers (keep-alive endpoint, http release): the
 * last one fetched, and fetching it again.
 */
public final class VrConfigManager {
    private static final int RESPONSE_OK = 0;
    private static final VrConfigManager INSTANCE = new VrConfigManager();

    /**
     * volatile because the request's callback writes it while VrBaseInProcess.initKeepService may
     * read it on another thread.
     */
    private volatile SdkConfig mSdkConfig;

    private VrConfigManager() {
    }

    public static VrConfigManager getInstance() {
        return INSTANCE;
    }

    /** The last configuration fetched; null before the first answer. */
    public SdkConfig getSdkConfig() {
        return mSdkConfig;
    }

    public void reInitConfig(final ApiRequest.RequestCallBack<SdkConfig> callBack) {
        VRApi api = NetManager.getInstance().createApi(VRApi.class);
        ApiRequest.enqueue(api.getSdkConfig(VrBase.getAppId(), VrBase.getSdkVersionCode()),
                new ApiRequest.RequestCallBack<SdkConfig>() {
                    @Override
                    public void onSuccess(SdkConfig result) {
                        // A non-zero code keeps the previous configuration, so a rejected refresh
                        // doesn't erase a working endpoint.
                        if (result.getCode() == RESPONSE_OK) {
                            mSdkConfig = result;
                        }
                        VrLog.log("sdk config: " + result);
                        if (callBack != null) {
                            callBack.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // A failure also leaves the stored configuration unchanged.
                        VrLog.d(throwable, "sdk config failed");
                        if (callBack != null) {
                            callBack.onFail(throwable);
                        }
                    }
                });
    }
}
