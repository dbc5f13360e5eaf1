/*
 * Holds only remindType, which is set from the message and read directly.
 */
package com.ke.live.im.entity;

/**
 * The ext of a countdown control message: remindType is the number of minutes left (1 or 5).
 */
public class CountdownMsgContentExt {
    public int remindType;
}
