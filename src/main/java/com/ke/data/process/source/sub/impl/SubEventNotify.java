/*
 * All four callbacks have empty bodies, so a sub process overrides only the notifications it
 * needs. initSubProcess registers the instance with SubProviderProxy as the event-notify provider.
 */
package com.ke.data.process.source.sub.impl;

import com.ke.data.process.source.sub.ISubEventNotify;

/**
 * Sub-process notification receiver that ignores everything; the sub process overrides it.
 */
public class SubEventNotify implements ISubEventNotify {
    @Override
    public void onLoginResult(boolean isSuccess, String token) {
    }

    @Override
    public void onShareResult(boolean isSuccess) {
    }

    @Override
    public void onTopActivityState(String topActivity, String state) {
    }

    @Override
    public void onCustomNotify(int cmd, String param) {
    }
}
