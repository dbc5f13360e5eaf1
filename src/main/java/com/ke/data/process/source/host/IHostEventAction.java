/*
 * Registered with initHostProcess. doCustomAction is the only action that returns a value.
 */
package com.ke.data.process.source.host;

import com.ke.data.process.model.ProcessDigBean;

/**
 * Actions a sub process asks the main (host) process to carry out.
 */
public interface IHostEventAction {
    void doLoginAction();

    void doShareAction();

    void doSendDigAction(ProcessDigBean digBean);

    String doCustomAction(int cmd, String param);
}
