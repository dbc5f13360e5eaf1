/*
 * Room id and user id as public fields, 0 and null by default.
 */
package com.ke.live.video.core.entity;

public class MixStreamRequestBody {

    public int roomId;
    public String userId;
}
