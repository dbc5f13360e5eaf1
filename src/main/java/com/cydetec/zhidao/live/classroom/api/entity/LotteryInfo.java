/*
 * Mutable record of the room's current lottery. Its public fields are read directly, and each
 * setter returns the same object so updates can be chained, as in info.setId(7).setStatus(1). The
 * classroom keeps one instance for its whole life and builds its lottery dialog from it. With
 * status 0 no dialog is added, status 1 shows a countdown, and any other status shows the dialog
 * without one.
 */
package com.cydetec.zhidao.live.classroom.api.entity;

/**
 * The lottery running in the room: its id, type (0 random, 1 in order), prize, how many prizes,
 * how long it runs (seconds), how many users take part, the user, and its status (1 running, then
 * 3, 4 or 5 when the result is known).
 */
public class LotteryInfo {
    public long id;
    public int type;
    public int status;
    public long userId;
    public String prizeName;
    public int prizeNumber;
    public int duration;
    public int userCount;

    public LotteryInfo setId(long id) {
        this.id = id;
        return this;
    }

    public LotteryInfo setType(int type) {
        this.type = type;
        return this;
    }

    public LotteryInfo setStatus(int status) {
        this.status = status;
        return this;
    }

    public LotteryInfo setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public LotteryInfo setPrizeName(String prizeName) {
        this.prizeName = prizeName;
        return this;
    }

    public LotteryInfo setPrizeNumber(int prizeNumber) {
        this.prizeNumber = prizeNumber;
        return this;
    }

    public LotteryInfo setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public LotteryInfo setUserCount(int userCount) {
        this.userCount = userCount;
        return this;
    }
}
