/*
 * Holds a city's id, name and code; only name has a setter, so id and code cannot be changed
 * through this class once filled.
 */
package com.cydetec.zhidao.bean.examination;

import java.io.Serializable;

/** A city with a question bank. */
public class CityInfo implements Serializable {
    private int id;
    private String name;
    private String code;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }
}
