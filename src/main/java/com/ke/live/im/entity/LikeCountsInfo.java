/*
 * A plain data holder with a single public int, likeCount, that callers read and write directly.
 */
package com.ke.live.im.entity;

/**
 * The room's likes.
 */
public class LikeCountsInfo {
    public int likeCount;
}
