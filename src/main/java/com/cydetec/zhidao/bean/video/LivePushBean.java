/*
 * Holds a live push's id and status as plain ints, both 0 until set, with one getter and setter
 * each.
 */
package com.cydetec.zhidao.bean.video;

import java.io.Serializable;

public class LivePushBean implements Serializable {
    private int id;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
