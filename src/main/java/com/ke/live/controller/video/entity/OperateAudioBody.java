/*
 * Plain data: a room id, an operator, target user ids and an int switch type.
 */
package com.ke.live.controller.video.entity;

import java.util.List;

public class OperateAudioBody {

    public int roomId;
    public String operator;
    public List<String> userIds;
    public int switchType;
}
