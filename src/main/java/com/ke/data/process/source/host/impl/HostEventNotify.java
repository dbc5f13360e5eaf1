/*
 * Every notification is dropped. A subclass passed to initHostProcess decides what to do with
 * them.
 */
package com.ke.data.process.source.host.impl;

import com.ke.data.process.source.host.IHostEventNotify;

/**
 * Host notification receiver that ignores everything; the app overrides it.
 */
public class HostEventNotify implements IHostEventNotify {
    @Override
    public void onCustomNotify(int cmd, String param) {
    }
}
