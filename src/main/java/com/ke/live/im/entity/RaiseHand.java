/*
 * A plain holder of the user id and the two int codes, with no methods.
 */
package com.ke.live.im.entity;

/**
 * A user raised (raise 1) or lowered (0) the hand to speak, with the camera (micType 2) or voice (1).
 */
public class RaiseHand {
    public String userId;
    public int micType;
    public int raise;
}
