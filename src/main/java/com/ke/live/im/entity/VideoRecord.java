/*
 * Holds the recording id and its status code as public fields.
 */
package com.ke.live.im.entity;

/**
 * The room's recording started (status 1) or ended (0).
 */
public class VideoRecord {
    public String videoRecordId;
    public int status;
}
