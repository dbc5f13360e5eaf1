/*
 * Plain data: a room id, an operator id and a list of numeric user ids.
 */
package com.ke.live.controller.video.entity;

import java.util.List;

public class BreakConnectMicBody {

    public int roomId;
    public String operateUserId;
    public List<Long> userIdList;
}
