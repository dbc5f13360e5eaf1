/*
 * Two public strings; frameId stays null for a plain tab.
 */
package com.ke.training.event;

/**
 * A tab, frame or VR view that the approve room's house view switched to (sent on to the server as a
 * "sop_switch" message): the tab's message and, for a frame or VR view, the frame id.
 */
public class ApproveTabEvent {
    public String mTabMessage;
    public String frameId;
}
