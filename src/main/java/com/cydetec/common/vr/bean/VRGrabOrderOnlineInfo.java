/*
 * A single flag with a getter; an absent value reads as false, the default of a primitive boolean.
 */
package com.cydetec.common.vr.bean;

/**
 * Whether the agent who sent a grab-order invitation is still in the tour room.
 */
public class VRGrabOrderOnlineInfo {
    public boolean success;

    public boolean isSuccess() {
        return success;
    }
}
