/*
 * Contract each push provider client implements: start and stop registration, expose the last
 * registration result and support flag, and reset stored state.
 */
package com.cydetec.sdk.push.client;

import com.cydetec.sdk.push.bean.PushRegisterBean;

public interface IPushClient {

    void registerPushClient();

    void unregisterPushClient();

    PushRegisterBean getPushRegisterBean();

    boolean isSupportPush();

    void clear();

}
