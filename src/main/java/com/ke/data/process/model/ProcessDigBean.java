/*
 * Public mutable fields. The three-argument constructor fills eventId, event and action and leaves
 * pid and uicode null for the caller to set.
 */
package com.ke.data.process.model;

import java.util.Map;

/**
 * An analytics event that a sub process asks the main process to send.
 */
public class ProcessDigBean {
    public String eventId;
    public String event;
    public String pid;
    public String uicode;
    public Map<String, Object> action;

    public ProcessDigBean() {
    }

    public ProcessDigBean(String eventId, String event, Map<String, Object> action) {
        this.eventId = eventId;
        this.event = event;
        this.action = action;
    }
}
