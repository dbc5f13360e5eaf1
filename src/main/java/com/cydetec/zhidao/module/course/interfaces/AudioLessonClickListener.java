/*
 * Receives a tapped audio lesson's id, order and whether it is locked.
 */
package com.cydetec.zhidao.module.course.interfaces;

public interface AudioLessonClickListener {
    void onLessonClick(int lessonID, int lessonOrder, boolean isLock);
}
