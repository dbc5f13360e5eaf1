/*
 * Holds only a stream id, which is public and null until assigned.
 */
package com.ke.live.video.core.entity;

public class LiveInfo {

    public String streamId;
}
