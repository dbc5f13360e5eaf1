/*
 * A single public int status field, with no logic.
 */
package com.ke.live.im.entity;

/**
 * The whiteboard was opened (status 1) or closed (0) by the anchor.
 */
public class WhiteBoardStatus {
    public int status;
}
