/*
 * Holds the target user ids and a switchType code, with no logic of its own.
 */
package com.ke.live.im.entity;

import java.util.List;

/**
 * The anchor turns the Audio of the listed users off (switchType 1) or on (switchType 2).
 */
public class OperateAudio {
    public List<String> userIds;
    public int switchType;
}
