/*
 * Serializable pair of an int id and the text itemTxt, with plain getters and setters and no
 * validation.
 */
package com.cydetec.zhidao.bean.course;

import java.io.Serializable;

public class CourseCommentOrderInfo implements Serializable {
    private int id;
    private String itemTxt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemTxt() {
        return itemTxt;
    }

    public void setItemTxt(String itemTxt) {
        this.itemTxt = itemTxt;
    }
}
