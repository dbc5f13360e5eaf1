/*
 * Room id as a string plus a platform type, both public and unset by default.
 */
package com.ke.live.video.core.entity;

public class QueryScreenVideoEncBody {

    public String roomId;
    public int platformType;
}
