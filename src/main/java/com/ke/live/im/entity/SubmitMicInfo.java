/*
 * Three public fields filled from the reply, with no methods or checks.
 */
package com.ke.live.im.entity;

/**
 * The answer to an application to speak: its id, the kind (micType) and how many applications wait.
 */
public class SubmitMicInfo {
    public long applyId;
    public int micType;
    public int queueSize;
}
