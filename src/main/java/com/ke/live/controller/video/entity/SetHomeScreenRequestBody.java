/*
 * A request body of two public fields: roomId and homeScreenUserId.
 */
package com.ke.live.controller.video.entity;

public class SetHomeScreenRequestBody {

    public int roomId;
    public long homeScreenUserId;
}
