/*
 * Getter-only serializable holder that also carries the agent's name; only JSON mapping fills it,
 * since it has no setters.
 */
package com.cydetec.zhidao.bean.account;

import java.io.Serializable;

/** The agent that a third-party login hands over: its id. */
public class KeAgentInfo implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
