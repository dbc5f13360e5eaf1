/*
 * Gets or sets the playing lesson and reports whether the course is free or bought.
 */
package com.cydetec.zhidao.module.course.interfaces;

/**
 * Describe:获取音频当前播放的课次ID
 */

public interface IAudioStudy {
    int getPlayLessonId();

    boolean isCourseFree();

    boolean isCourseBuyOrNot();

    void setPlayLessonId(int lessonID);
}
