/*
 * Outcome of a lottery draw: a result code, the prize name and the lottery id.
 */
package com.cydetec.zhidao.live.classroom.api.entity;

public class LotteryResult {

    public int result;
    public String prizeName;
    public long lotteryId;
}
