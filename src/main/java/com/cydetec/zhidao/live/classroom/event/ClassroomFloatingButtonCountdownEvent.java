/*
 * Event carrying one countdown value for the classroom floating button.
 */
package com.cydetec.zhidao.live.classroom.event;

public class ClassroomFloatingButtonCountdownEvent {
    public int countdown;

    public ClassroomFloatingButtonCountdownEvent(int countdown) {
        this.countdown = countdown;
    }
}
