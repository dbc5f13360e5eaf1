/*
 * Pairs a course id with a boolean favourite mark; favourite reads false until setFavourite(true)
 * is called.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class CourseFavouriteInfo implements Serializable {
    private int courseId;
    private boolean favourite;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public void setFavourite(boolean favourite) {
        this.favourite = favourite;
    }
}
