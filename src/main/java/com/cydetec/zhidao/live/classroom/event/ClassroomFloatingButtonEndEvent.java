package com.cydetec.zhidao.live.classroom.event;

/**
 * 浮窗条目倒计时结束通知事件
 */
public class ClassroomFloatingButtonEndEvent {

}
