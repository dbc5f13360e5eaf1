/*
 * doCustomAction returns an empty string for every cmd. initSubProcess registers the instance
 * through SubProviderProxy.
 */
package com.ke.data.process.source.sub.impl;

import com.ke.data.process.source.sub.ISubEventAction;

/**
 * Sub-process actions that do nothing; the sub process overrides them.
 */
public class SubEventAction implements ISubEventAction {
    @Override
    public String doCustomAction(int cmd, String param) {
        return "";
    }
}
