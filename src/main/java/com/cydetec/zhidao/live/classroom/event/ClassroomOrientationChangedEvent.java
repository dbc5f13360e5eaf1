/*
 * Event carrying the new screen orientation value, set when it is constructed.
 */
package com.cydetec.zhidao.live.classroom.event;

/**
 * 屏幕方向发生改变通知事件
 */
public class ClassroomOrientationChangedEvent {
    public int orientation;

    public ClassroomOrientationChangedEvent(int orientation) {
        this.orientation = orientation;
    }
}
