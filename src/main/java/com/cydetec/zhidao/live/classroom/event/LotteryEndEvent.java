package com.cydetec.zhidao.live.classroom.event;

/** Posted when a lottery has been drawn; the floating button hides itself on it. */
public class LotteryEndEvent {
}
