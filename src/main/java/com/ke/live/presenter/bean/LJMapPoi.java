/*
 * Holds a clicked base-map point as its uid, name and Coordinate, each changed through its own
 * setter; every field reads null until its setter runs.
 */
package com.ke.live.presenter.bean;

/**
 * A point of interest of the base map that was clicked on the live guide's map.
 */
public class LJMapPoi {
    private String uid;
    private String name;
    private Coordinate coordinate;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }
}
