/*
 * Pairs a read-only welcome text with a CourseInfo that callers can replace through setCourse; the
 * course is null unless something sets it.
 */
package com.cydetec.zhidao.bean.homepage;

import java.io.Serializable;

/** The top of the learn page: the welcome (study time) text and the course the user studies. */
public class LearnPageBasicInfo implements Serializable {
    private String welcomeText;
    private CourseInfo course;

    public String getWelcomeText() {
        return welcomeText;
    }

    public CourseInfo getCourse() {
        return course;
    }

    public void setCourse(CourseInfo course) {
        this.course = course;
    }
}
