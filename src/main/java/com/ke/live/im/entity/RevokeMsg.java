/*
 * Two public fields: the long message id and the operator's String id.
 */
package com.ke.live.im.entity;

/**
 * A message taken back: its id and who took it back.
 */
public class RevokeMsg {
    public long msgId;
    public String operatorId;
}
