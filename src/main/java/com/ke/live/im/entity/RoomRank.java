/*
 * Two public ints, rank and score, with no logic or checks.
 */
package com.ke.live.im.entity;

/**
 * The room's place in the ranking.
 */
public class RoomRank {
    public int rank;
    public int score;
}
