/*
 * A plain holder for one section of a floor page, written and read by the code that builds the
 * page. An ordinary section uses view, and the floor section uses floors.
 */
package com.cydetec.zhidao.module.discovery.helper;

import android.view.View;

import java.util.Map;

/**
 * One section of a floor page: its view and whether it shows; the "floor" section holds its floors
 * (by FloorHelper key, in the structure's order) instead of a view of its own.
 */
public class SectionItem {
    private View view;
    private boolean active;
    /**
     * Stays null unless set; only the floor section fills it.
     */
    private Map<String, FloorItem> floors;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Map<String, FloorItem> getFloors() {
        return floors;
    }

    public void setFloors(Map<String, FloorItem> floors) {
        this.floors = floors;
    }
}
