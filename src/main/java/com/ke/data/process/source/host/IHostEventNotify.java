/*
 * Registered with initHostProcess. A notification gives nothing back.
 */
package com.ke.data.process.source.host;

/**
 * Notifications a sub process sends to the main (host) process.
 */
public interface IHostEventNotify {
    void onCustomNotify(int cmd, String param);
}
