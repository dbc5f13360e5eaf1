/*
 * The void actions return at once and do nothing. doCustomAction returns an empty string for every
 * cmd, never null.
 */
package com.ke.data.process.source.host.impl;

import com.ke.data.process.model.ProcessDigBean;
import com.ke.data.process.source.host.IHostEventAction;

/**
 * Host actions that do nothing; the app overrides those it supports.
 */
public class HostEventAction implements IHostEventAction {
    @Override
    public void doLoginAction() {
    }

    @Override
    public void doShareAction() {
    }

    @Override
    public void doSendDigAction(ProcessDigBean digBean) {
    }

    @Override
    public String doCustomAction(int cmd, String param) {
        return "";
    }
}
