/*
 * Event whose single flag tells receivers whether an answer submission succeeded.
 */
package com.cydetec.zhidao.live.classroom.event;

/**
 * 提交答案结果通知事件
 */
public class SubmitAnswerResultEvent {
    public boolean isSubmitSuccess;

}
