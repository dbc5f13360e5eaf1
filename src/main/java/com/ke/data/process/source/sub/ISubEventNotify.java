/*
 * Implemented by SubEventNotify. initSubProcess registers a subclass of it, so each callback can
 * be overridden on its own.
 */
package com.ke.data.process.source.sub;

/**
 * Notifications the main process sends to a sub process.
 */
public interface ISubEventNotify {
    void onLoginResult(boolean isSuccess, String token);

    void onShareResult(boolean isSuccess);

    void onTopActivityState(String topActivity, String state);

    void onCustomNotify(int cmd, String param);
}
