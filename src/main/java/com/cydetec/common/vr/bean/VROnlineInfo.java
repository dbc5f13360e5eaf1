/*
 * One public string with no logic; a missing value stays null rather than empty.
 */
package com.cydetec.common.vr.bean;

/**
 * The live state of an agent's VR tour (content: the room, empty when the agent is not live).
 */
public class VROnlineInfo {
    public String content;
}
