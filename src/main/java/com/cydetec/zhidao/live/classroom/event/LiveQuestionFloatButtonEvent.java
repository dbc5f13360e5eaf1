/*
 * Posted by LiveQuestionStateManager with a question state and its remaining seconds.
 */
package com.cydetec.zhidao.live.classroom.event;

/**
 * 显示答题浮窗的通知事件
 */
public class LiveQuestionFloatButtonEvent {
    public int type;
    public int duration;
}
