/*
 * Holds a discovery tab with getters only; with no setters or constructor arguments, its fields
 * keep Java defaults, 0 and null, unless something writes the fields directly.
 */
package com.cydetec.zhidao.bean.discovery;

import java.io.Serializable;

/**
 * A column (tab) of the discovery page: its channel id (cid), its name, and how the app shows its
 * floors (type 1: floors, type 2: floors with live updates; any other type needs a newer app, whose
 * tip is the column's tips).
 */
public class TabListInfo implements Serializable {
    private int id;
    private String name;
    private int type;
    private String tips;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getTips() {
        return tips;
    }
}
