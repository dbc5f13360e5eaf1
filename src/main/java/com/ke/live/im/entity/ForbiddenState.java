/*
 * One int field; only the value 1 has a meaning defined here, namely muted.
 */
package com.ke.live.im.entity;

/**
 * Whether the current user may send messages: forbiddenState 1 means muted.
 */
public class ForbiddenState {
    public int forbiddenState;
}
